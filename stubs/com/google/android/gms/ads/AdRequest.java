// Stand-in for the ad service's banner request.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public Builder addTestDevice(String id)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
