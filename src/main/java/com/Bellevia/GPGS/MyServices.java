/*
 * Bridges calls from the Unity side to Google Play Games services for sign-in, achievements,
 * leaderboards and saved cloud state. Each call that touches the API client is posted to the
 * activity's UI thread, where the constructor also builds and sets up the GameHelper, so the
 * helper exists before later posted work runs. The sign-in listener sets isSignedIn, and most
 * calls check it first, so calls made while signed out are dropped without any signal. Loaded and
 * saved strings are cached in an array indexed by key; a caller starts LoadState, polls
 * IsDownloaded until true, then reads GetData.
 */
package com.Bellevia.GPGS;

import android.app.Activity;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

public class MyServices
{
	Activity activity;
	/**
	 * Bounds the state keys this class can cache: valid keys are 0 to 3.
	 */
	private final int KEY_COUNT = 4;
	private static final int REQUEST_ACHIEVEMENTS = 9003;
	private static final int REQUEST_LEADERBOARD = 9004;
	GameHelper mHelper;
	boolean isSignedIn = false;
	long count;
	String id;
	/**
	 * Entries stay null until a load or save fills them; GetData turns null into an empty string.
	 */
	String[] data = new String[KEY_COUNT];
	int key;
	boolean resolveFromServer;
	/**
	 * LoadState clears this and the load callback sets it, so it reads false while a load is in
	 * flight.
	 */
	private boolean isDownloaded = false;

	MyServices()
	{
		// Captured once; every later UI-thread post goes through this activity.
		activity = UnityPlayer.currentActivity;

		// The game helper wraps the game client and provide some easy to use
		// methods for single-player game developers.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Client flags 5: games and app state
				mHelper = new GameHelper(activity, 5);
				GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener()
				{
					// Sign-in failed
					@Override
					public void onSignInFailed()
					{
						isSignedIn = false;
					}
					// Called when we are successfully signed in and can now interact with the games api client.
					@Override
					public void onSignInSucceeded()
					{
						isSignedIn = true;
					}
				};

				// Posts issued by later calls queue behind this runnable, so they find mHelper
				// already set.
				mHelper.setup(listener);
			}
		});
	}

	public void EnableDebug()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mHelper.enableDebugLog(true);
			}
		});
	}

	public String GetData(int key)
	{
		// A key outside 0..KEY_COUNT-1 throws ArrayIndexOutOfBoundsException rather than returning
		// empty.
		return data[key] != null ? data[key] : "";
	}

	public void IncrementAchievement(String id, long count)
	{
		if(isSignedIn)
		{
			// The posted runnable reads the arguments, not these fields, so each call keeps its own.
			this.id = id;
			this.count = count;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The API takes an int step, so the long is narrowed; for example 5L becomes
					// 5, while values past Integer.MAX_VALUE wrap around.
					Games.Achievements.increment(mHelper.getApiClient(), id, (int) count);
				}
			});
		}
	}

	public boolean IsDownloaded()
	{
		return isDownloaded;
	}

	public boolean IsSignedIn()
	{
		return isSignedIn;
	}

	public void LoadState(int key, boolean resolveFromServer)
	{
		if(isSignedIn)
		{
			this.key = key;
			this.resolveFromServer = resolveFromServer;
			isDownloaded = false;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The load is asynchronous; its callback reads the method parameters key and
					// resolveFromServer, not the fields set above.
					AppStateManager.load(mHelper.getApiClient(), key).setResultCallback(new ResultCallback<AppStateManager.StateResult>()
					{
						@Override
						public void onResult(AppStateManager.StateResult result)
						{
							AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
							AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();
							// A loaded result wins over a conflict; if both are null the cache is
							// left as it was, yet the flag below still turns true.
							if (loadedResult != null)
								processStateLoaded(loadedResult);
							else if (conflictResult != null)
								processStateConflict(conflictResult);
							isDownloaded = true;
						}

						private void processStateLoaded(AppStateManager.StateLoadedResult result)
						{
							// Missing local data is stored as an empty string, so a finished load
							// never leaves a null entry.
							if (result != null && result.getLocalData() != null)
								data[key] = new String(result.getLocalData());
							else
								data[key] = new String();
						}

						private void processStateConflict(AppStateManager.StateConflictResult result)
						{
							// Picks the server or local copy, caches it, then sends those bytes
							// back with the resolved version so the conflict is settled on that
							// value.
							data[key] = new String( resolveFromServer ? result.getServerData() : result.getLocalData());
							AppStateManager.resolve(mHelper.getApiClient(), result.getStateKey(), result.getResolvedVersion(), data[key].getBytes());
						}
					}
					);
				}
			});
		}
	}

	public void OnStart()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Reads the current Unity activity at run time instead of the stored one.
				mHelper.onStart(UnityPlayer.currentActivity);
			}
		});
	}

	public void OnStop()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mHelper.onStop();
			}
		});
	}

	public void SaveState(int key, String data)
	{
		if(isSignedIn)
		{
			this.key = key;
			// The cache is updated at once, so GetData returns the new value before the upload has
			// even been posted.
			this.data[this.key] = data;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					AppStateManager.update(mHelper.getApiClient(), key, data.getBytes());
				}
			});
		}
	}

	public void ShowAchievements()
	{
		if(isSignedIn)
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The request code lets onActivityResult tell this screen apart; both
					// leaderboard views share 9004.
					activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
				}
			});
		}
	}

	public void ShowLeaderboard(String id)
	{
		if(isSignedIn)
		{
			this.id = id;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), id), REQUEST_LEADERBOARD);
				}
			});
		}
	}

	public void ShowLeaderboards()
	{
		if(isSignedIn)
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARD);
				}
			});
		}
	}

	public void SignIn()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public void SignOut()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mHelper.signOut();
				// Cleared only when this runnable runs, so IsSignedIn can still report true right
				// after SignOut returns.
				isSignedIn = false;
			}
		});
	}

	public void SubmitScore(String id, long count)
	{
		if(isSignedIn)
		{
			this.id = id;
			this.count = count;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Unlike achievement increments, the score keeps its full long value.
					Games.Leaderboards.submitScore(mHelper.getApiClient(), id, count);
				}
			});
		}
	}

	public void UnlockAchievement(String id)
	{
		if(isSignedIn)
		{
			this.id = id;
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Games.Achievements.unlock(mHelper.getApiClient(), id);
				}
			});
		}
	}
}
