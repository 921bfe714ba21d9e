// Stand-in for the ad listener of Google's mobile ads SDK, which no registry here serves: the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}
}
