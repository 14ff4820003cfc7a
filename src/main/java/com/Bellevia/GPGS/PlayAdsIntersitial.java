/*
 * Keeps one interstitial ad ready: the constructor creates it on the UI thread and requests the
 * first ad, and each close starts a new request. The listener keeps bIsInterstitialLoaded, which
 * isLoaded reports. displayInterstitial checks the ad's own loaded state instead, so a call made
 * before an ad arrives does nothing.
 */
package com.Bellevia.GPGS;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.unity3d.player.UnityPlayer;

public class PlayAdsIntersitial
{
	PublisherInterstitialAd interstitial;
	boolean bIsInterstitialLoaded = false;
	Activity activity;
	private String adUnitIDInt;
	private String[] testDevices;

	public PlayAdsIntersitial(String adUnitIDInt, String[] testDevices)
	{
		try
		{
			activity = UnityPlayer.currentActivity;
			this.adUnitIDInt = adUnitIDInt;
			this.testDevices = testDevices;
			// Create the interstitial.
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					interstitial = new PublisherInterstitialAd(activity);
					interstitial.setAdUnitId(PlayAdsIntersitial.this.adUnitIDInt);
					interstitial.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed()
						{
							// Load the next interstitial.
							loadNewInterstitial();
							bIsInterstitialLoaded = false;
						}
						@Override
						public void onAdLoaded()
						{
							bIsInterstitialLoaded = true;
						}
					});

					// Create an ad request. Check logcat output for the hashed device ID to
					// get test ads on a physical device.
					loadNewInterstitial();
				}
			});
		}
		catch(Exception e)
		{
			// Only exceptions thrown while posting are caught here; the runnable itself runs
			// later, outside this try.
			e.printStackTrace();
		}
	}

	/**
	 * Needs interstitial to exist, so it is only called from the UI-thread runnable and listener
	 * that follow its creation.
	 */
	private void loadNewInterstitial()
	{
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		for(String id : this.testDevices)
			builder = builder.addTestDevice(id);
		PublisherAdRequest request = builder.build();
		// Load the interstitial with the request.
		interstitial.loadAd(request);
	}

	public void displayInterstitial()
	{
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Uses the ad object's own state rather than bIsInterstitialLoaded.
					if (interstitial.isLoaded())
					{
						interstitial.show();
					}
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public boolean isLoaded()
	{
		// Reflects only listener events: true after onAdLoaded, false after the ad is closed.
		return bIsInterstitialLoaded;
	}
}
