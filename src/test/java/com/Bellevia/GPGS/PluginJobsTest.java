/*
 * Robolectric tests drive the plug-in's MyServices, PlayAdsBanner and PlayAdsIntersitial against
 * the stubs, and setUp gives each test a fresh activity that it also assigns to
 * UnityPlayer.currentActivity. Results are read back from two places: the stub server, which is
 * the SharedPreferences file GoogleApiClient.server returns, and the intents the shadow activity
 * records. Stub results are posted to the main looper, so tests call idle to deliver them;
 * fromGameThread first runs calls on another thread, as a game would, and then idles. Server data
 * and the GameHelper sign-in flag both live in SharedPreferences, so separate MyServices instances
 * in one test share them, which is how the tests model a second device and a restart.
 */
package com.Bellevia.GPGS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Assigned before any plug-in object is built, because the banner test finds its view in
		// this activity's content and the Show calls are read from this activity's shadow.
		UnityPlayer.currentActivity = activity;
	}

	/**
	 * Each call builds a new instance, so two calls act as two devices that share the stub server
	 * and the stored sign-in flag.
	 */
	private MyServices signedIn()
	{
		MyServices services = new MyServices();
		services.SignIn();
		return services;
	}

	/**
	 * Runs the tasks due on the main looper, which is where the stubs deliver load results, ad
	 * loads and ad closes.
	 */
	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * join makes the game thread's calls finish before idle delivers what they posted; an
	 * exception on that thread is not rethrown here.
	 */
	private void fromGameThread(Runnable calls) throws InterruptedException
	{
		Thread game = new Thread(calls);
		game.start();
		game.join();
		idle();
	}

	/**
	 * Every GoogleApiClient in a test reads the same games-server preferences file, so this one
	 * view shows what all instances stored.
	 */
	private SharedPreferences server(MyServices services)
	{
		return services.mHelper.getApiClient().server();
	}

	@Test
	public void signInIsRememberedUntilSignOut()
	{
		MyServices services = new MyServices();
		services.OnStart();
		assertFalse(services.IsSignedIn());
		services.SignIn();
		assertTrue(services.IsSignedIn());
		services.OnStop();
		// OnStop only disconnects, and the signedIn flag stays in GameHelper's preferences, so the
		// next instance's OnStart connects again without SignIn.
		assertFalse(services.mHelper.getApiClient().isConnected());

		MyServices restarted = new MyServices();
		restarted.OnStart();
		assertTrue(restarted.IsSignedIn());
		restarted.SignOut();
		assertFalse(restarted.IsSignedIn());
		// SignOut removed the flag, so this OnStart reports failure, and the unlock and score that
		// follow are expected to leave the server empty.
		restarted.OnStart();
		assertFalse(restarted.IsSignedIn());
		restarted.UnlockAchievement("a1");
		restarted.SubmitScore("b1", 5);
		assertTrue(server(restarted).getAll().isEmpty());
	}

	@Test
	public void debugLogStartsWithEnableDebug()
	{
		signedIn();
		// The first instance had debug off, so the stub logged nothing; the second turns it on
		// before SignIn.
		assertTrue(ShadowLog.getLogsForTag("GameHelper").isEmpty());
		MyServices services = new MyServices();
		services.EnableDebug();
		services.SignIn();
		assertFalse(ShadowLog.getLogsForTag("GameHelper").isEmpty());
	}

	@Test
	public void achievementsAreUnlockedSummedAndShown() throws InterruptedException
	{
		MyServices services = signedIn();
		fromGameThread(() ->
		{
			services.UnlockAchievement("a1");
			services.IncrementAchievement("a2", 2);
			services.IncrementAchievement("a2", 3);
		});
		assertTrue(server(services).getBoolean("unlocked:a1", false));
		// 2 + 3: the stub adds each increment to the stored step count.
		assertEquals(5, server(services).getInt("steps:a2", 0));
		services.ShowAchievements();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9003, shown.requestCode);
		assertEquals("games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
	}

	@Test
	public void leaderboardsKeepTheBestScoreAndAreShown() throws InterruptedException
	{
		MyServices services = signedIn();
		fromGameThread(() ->
		{
			services.SubmitScore("b1", 500);
			services.SubmitScore("b1", 300);
			services.ShowLeaderboard("b1");
			services.SubmitScore("b2", 200);
		});
		// 500 remains because the stub replaces a score only with a higher one, and b2 had a
		// single submit.
		assertEquals(500, server(services).getLong("score:b1", 0));
		assertEquals(200, server(services).getLong("score:b2", 0));
		// ShowLeaderboard ran on the game thread, and its intent is read only after fromGameThread
		// has idled the looper.
		assertEquals("b1", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("leaderboardId"));
		services.ShowLeaderboards();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9004, shown.requestCode);
		assertEquals("games.SHOW_ALL_LEADERBOARDS", shown.intent.getAction());
	}

	@Test
	public void savedStateLoadsOnASecondDevice() throws InterruptedException
	{
		MyServices deviceA = signedIn();
		MyServices deviceB = signedIn();
		assertEquals("", deviceB.GetData(2));
		fromGameThread(() ->
		{
			deviceA.SaveState(0, "level 3");
			deviceA.SaveState(1, "level 1");
		});
		deviceB.LoadState(0, false);
		deviceB.LoadState(2, false);
		// The stub's PendingResult posts the load result to the main looper, so nothing has
		// arrived until idle runs.
		assertFalse(deviceB.IsDownloaded());
		idle();
		assertTrue(deviceB.IsDownloaded());
		assertEquals("level 3", deviceB.GetData(0));

		// Key 2 has no saved data, so the stub's load returns null local data, and the test still
		// expects the load to count as downloaded.
		deviceB.LoadState(2, false);
		idle();
		assertTrue(deviceB.IsDownloaded());
		assertEquals("", deviceB.GetData(2));
	}

	@Test
	public void conflictIsSettledForTheSideThatLoadStateNames()
	{
		// Key 1 with true expects device A's server copy to win on B; key 2 with false expects B's
		// own copy to win.
		settleConflict(1, true, "a");
		settleConflict(2, false, "b");
	}

	private void settleConflict(int key, boolean resolveFromServer, String winner)
	{
		MyServices deviceA = signedIn();
		MyServices deviceB = signedIn();
		// Both loads record version 0 as seen. In the stub, A's save then becomes version 1, while
		// B, which has seen only version 0, keeps its save as unsynced. B's next load meets a
		// conflict at version 1, and the chosen data is written as version 2, which A then loads.
		deviceA.LoadState(key, false);
		deviceB.LoadState(key, false);
		idle();
		deviceA.SaveState(key, "a");
		deviceB.SaveState(key, "b");
		deviceB.LoadState(key, resolveFromServer);
		idle();
		assertEquals(winner, deviceB.GetData(key));
		deviceA.LoadState(key, false);
		idle();
		assertEquals(winner, deviceA.GetData(key));
	}

	@Test
	public void bannerIsPlacedOnceLoadedAndHides()
	{
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The margins go left, top, right, bottom, as the asserts below check.
		PlayAdsBanner banner = new PlayAdsBanner("unit", gravity, false, new int[] {1, 2, 3, 4}, new String[] {"dev"});
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The layout appears only after idle, when the stub delivers the loaded ad.
		assertEquals(0, content.getChildCount());
		idle();
		LinearLayout layout = (LinearLayout) content.getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(gravity, params.gravity);
		assertEquals(1, params.leftMargin);
		assertEquals(2, params.topMargin);
		assertEquals(3, params.rightMargin);
		assertEquals(4, params.bottomMargin);
		AdView adView = (AdView) layout.getChildAt(0);
		assertEquals(View.VISIBLE, adView.getVisibility());
		banner.HideBanner();
		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndReloadsAfterClosing()
	{
		PlayAdsIntersitial interstitial = new PlayAdsIntersitial("unit", new String[] {"dev"});
		// Called before any ad has arrived, so nothing can be shown and the ad stays unloaded
		// until idle.
		interstitial.displayInterstitial();
		assertFalse(interstitial.isLoaded());
		idle();
		assertTrue(interstitial.isLoaded());

		interstitial.displayInterstitial();
		// Showing clears the stub's flag at once and posts the close. runOneTask delivers only
		// that close, which exposes the gap before the reload's result is idled in.
		assertFalse(interstitial.interstitial.isLoaded());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(interstitial.isLoaded());
		idle();
		assertTrue(interstitial.isLoaded());
	}
}
