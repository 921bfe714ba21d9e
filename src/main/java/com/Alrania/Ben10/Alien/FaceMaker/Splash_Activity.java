/*
 * Shows the splash layout for about two seconds on a background thread, then opens Main_Activity
 * and finishes. Leaving early interrupts the thread, so the main screen does not open.
 */
package com.Alrania.Ben10.Alien.FaceMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash_Activity extends Activity 
{
	Thread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		splashThread = new Thread() 
	      {
	         @Override
	         public void run() 
	         {
	            int waited = 0;
	            try 
	            {
	               // Twenty 100 ms sleeps make up the 2000 ms wait, so an interrupt can cut it
	               // short.
	               while(waited < 2000)
	               	{
	                  sleep(100);
	                  waited += 100;
	               	}
	            } 
	            catch (InterruptedException e) 
	            {
	                // onDestroy stopped the wait; keep the flag so the main screen is not opened
	                interrupt();
	            } 
	            finally 
	            {
	                if (!isInterrupted())
	                {
	                Intent i = new Intent(getApplicationContext(),Main_Activity.class);
	                	
	                			startActivity(i);
	                			finish();
	                }
	                		}
	            		}
	            	};
	            	splashThread.start();
	            }

	@Override
	protected void onDestroy()
	{
		// Interrupting the thread makes its finally block skip opening Main_Activity.
		splashThread.interrupt();
		super.onDestroy();
	}
	    }
