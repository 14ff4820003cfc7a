// Stand-in for the Play Games sample helper: sign-in succeeds when asked and is remembered until sign-out.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity activity;
	private GameHelperListener listener;
	private GoogleApiClient client;
	private boolean debugLog;

	/**
	 * clients is ignored, while the sample helper uses it to choose which Play services APIs to
	 * connect.
	 */
	public GameHelper(Activity activity, int clients)
	{
		this.activity = activity;
	}

	public void setup(GameHelperListener listener)
	{
		this.listener = listener;
		client = new GoogleApiClient(activity);
		log("setup");
	}

	public GoogleApiClient getApiClient()
	{
		return client;
	}

	public void enableDebugLog(boolean enabled)
	{
		debugLog = enabled;
		log("debug log");
	}

	public void beginUserInitiatedSignIn()
	{
		log("sign-in");
		preferences().edit().putBoolean("signedIn", true).apply();
		connect();
	}

	public void onStart(Activity activity)
	{
		this.activity = activity;
		log("onStart");
		if(preferences().getBoolean("signedIn", false))
			connect();
		else
			listener.onSignInFailed();
	}

	public void onStop()
	{
		log("onStop");
		client.disconnect();
	}

	public void signOut()
	{
		log("signOut");
		preferences().edit().remove("signedIn").apply();
		client.disconnect();
	}

	private void connect()
	{
		// Connects at once, while the real client connects asynchronously and can fail.
		client.connect();
		log("signed in");
		listener.onSignInSucceeded();
	}

	private SharedPreferences preferences()
	{
		return activity.getSharedPreferences("GameHelper", Context.MODE_PRIVATE);
	}

	private void log(String message)
	{
		if(debugLog)
			Log.d("GameHelper", message);
	}
}
