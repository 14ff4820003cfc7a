// Stand-in for the ad service's interstitial request.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest
{
	public static class Builder
	{
		public Builder addTestDevice(String id)
		{
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest();
		}
	}
}
