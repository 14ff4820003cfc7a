/*
 * Builds a banner ad on the UI thread, sends one request carrying the given test device ids, and
 * adds the banner to the activity's content only after the first ad has loaded. The banner is
 * wrapped in its own LinearLayout, placed by the gravity flag and the four margins. A null layout
 * means the banner has not been placed yet; later loads find it set and add nothing.
 */
package com.Bellevia.GPGS;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

public class PlayAdsBanner
{
	private AdView adView;
	private Activity activity;
	private boolean isSmartBanner;
	private String[] testDevices;
	private String adUnitID;
	private LinearLayout layout;
	private int positionFlag;
	/**
	 * Passed to setMargins in left, top, right, bottom order, so at least four values are needed.
	 */
	private int[] margins;

	public PlayAdsBanner(String adUnitID, final int positionFlag, boolean isSmartBanner, int[] margins, String[] testDevices)
	{
		activity = UnityPlayer.currentActivity;
		this.testDevices = testDevices;
		this.adUnitID = adUnitID;
		this.positionFlag = positionFlag;
		this.isSmartBanner = isSmartBanner;
		this.margins = margins;

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				adView = new AdView(activity);
				adView.setAdUnitId(PlayAdsBanner.this.adUnitID);
				adView.setAdSize(PlayAdsBanner.this.isSmartBanner ? AdSize.SMART_BANNER : AdSize.BANNER);

				// Create an ad request. Check logcat output for the hashed device ID to
				// get test ads on a physical device.
				AdRequest.Builder builder = new AdRequest.Builder();
				// An empty array builds a plain request with no test devices.
				for(String id : PlayAdsBanner.this.testDevices)
					builder = builder.addTestDevice(id);
				AdRequest request = builder.build();

				// Show adView only after we will be sure it has loaded ad 
				adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						// Place the ad
						if(layout == null)
						{
							// The null check above lets only the first loaded ad attach the view,
							// so refreshes never add it twice.
							activity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Add view in custom layout
									layout = new LinearLayout(activity);
									layout.addView(adView);
									// The next lines cast the params that addContentView assigned
									// to FrameLayout params before setting margins and gravity.
									activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									((FrameLayout.LayoutParams) layout.getLayoutParams()).setMargins(PlayAdsBanner.this.margins[0], PlayAdsBanner.this.margins[1], PlayAdsBanner.this.margins[2], PlayAdsBanner.this.margins[3]);
									((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = positionFlag;
								}
							});
						}
					}
				}); 

				adView.loadAd(request);
			}
		});
	}

	public void HideBanner()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The view is destroyed as well as hidden, and no method here shows it again.
				adView.destroy();
				adView.setVisibility(View.GONE);
			}
		});
	}
}
