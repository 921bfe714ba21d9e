package com.Alrania.Ben10.Alien.FaceMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash_Activity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		// The background thread waits about two seconds in 100 ms steps so it does not block the
		// UI thread.
		Thread splashThread = new Thread() 
	      {
	         @Override
	         public void run() 
	         {
	            int waited = 0;
	            try 
	            {
	               while(waited < 2000)
	               	{
	                  sleep(100);
	                  waited += 100;
	               	}
	            } 
	            catch (InterruptedException e) 
	            {
	                // do nothing
	            } 
	            finally 
	            {
	                Intent i = new Intent(getApplicationContext(),Main_Activity.class);
	                	
	                			startActivity(i);
	                			finish();
	                		}
	            		}
	            	};
	            	splashThread.start();
	            }
	    }
