// Stand-in for the full-screen ad of Google's mobile ads SDK, which no registry here serves: it never loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	public boolean isLoaded()
	{
		// Always false, unlike the SDK.
		return false;
	}

	public void show()
	{
	}
}
