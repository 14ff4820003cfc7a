// Stand-in for the ad service's interstitial: a blank ad arrives later on the main looper, and the player closes it right after it shows.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if(loaded)
		{
			loaded = false;
			handler.post(new Runnable()
			{
				public void run()
				{
					listener.onAdClosed();
				}
			});
		}
	}
}
