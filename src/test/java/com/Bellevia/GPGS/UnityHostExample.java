/*
 * Runs one scripted session end to end and prints what happens instead of asserting anything. The
 * session covers sign-in, achievements and scores, the Show intents, a cloud save read by a second
 * instance, a banner and an interstitial, and finally stop, restart and sign-out. ShadowLog.stream
 * sends the stub helper's debug log to standard output among these lines, and the main looper is
 * idled wherever posted results must arrive.
 */
package com.Bellevia.GPGS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

// Plays Unity's part, calling the plug-in as a game's C# does; run it with: mvn test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void playUnitysPart()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		ShadowLog.stream = System.out;

		MyServices services = new MyServices();
		services.EnableDebug();
		// No sign-in has been stored yet, because Robolectric starts each test with empty
		// SharedPreferences, so this is expected to print false.
		services.OnStart();
		System.out.println("signed in after OnStart: " + services.IsSignedIn());
		services.SignIn();
		System.out.println("signed in after SignIn: " + services.IsSignedIn());
		services.UnlockAchievement("a1");
		services.IncrementAchievement("a2", 2);
		services.IncrementAchievement("a2", 3);
		services.SubmitScore("b1", 500);
		services.SubmitScore("b1", 300);
		services.ShowAchievements();
		services.ShowLeaderboard("b1");
		services.ShowLeaderboards();
		// Takes the recorded intents in the order they were started until
		// getNextStartedActivityForResult gives null.
		for(ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null;)
			System.out.println("started " + started.intent + " " + started.intent.getExtras() + " for request " + started.requestCode);

		services.SaveState(0, "level 3");
		MyServices secondDevice = new MyServices();
		secondDevice.SignIn();
		secondDevice.LoadState(0, false);
		System.out.println("second device downloaded before the result: " + secondDevice.IsDownloaded());
		// The load result is posted, so the line before printed false; this idle delivers it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("then: " + secondDevice.IsDownloaded() + ", GetData(0) \"" + secondDevice.GetData(0) + "\", GetData(1) \"" + secondDevice.GetData(1) + "\"");

		PlayAdsBanner banner = new PlayAdsBanner("banner-unit", Gravity.BOTTOM, false, new int[] {0, 0, 0, 10}, new String[] {});
		PlayAdsIntersitial interstitial = new PlayAdsIntersitial("interstitial-unit", new String[] {});
		System.out.println("interstitial loaded before the ad came: " + interstitial.isLoaded());
		// One idle delivers both the banner's and the interstitial's stub loads.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
		System.out.println("banner: " + content.getChildAt(0) + " gravity " + placed.gravity + " bottom margin " + placed.bottomMargin);
		System.out.println("interstitial loaded: " + interstitial.isLoaded());
		interstitial.displayInterstitial();
		// Delivers the close and then the reloaded ad, so loaded is expected to print true again.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("interstitial loaded again after closing: " + interstitial.isLoaded());
		banner.HideBanner();

		services.OnStop();
		MyServices restarted = new MyServices();
		restarted.OnStart();
		System.out.println("signed in after a restart: " + restarted.IsSignedIn());
		restarted.SignOut();
		restarted.SubmitScore("b2", 1);
		// services and restarted share the stub server, so this map holds everything the session
		// stored, and b2 is expected to be absent after SignOut.
		System.out.println("signed in after SignOut: " + restarted.IsSignedIn() + "; server: " + services.mHelper.getApiClient().server().getAll());
	}
}
