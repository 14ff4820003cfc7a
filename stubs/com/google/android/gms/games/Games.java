// Stand-in for the Play Games server's achievements and leaderboards, kept in the app's SharedPreferences.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games
{
	public static final class Achievements
	{
		public static void unlock(GoogleApiClient client, String id)
		{
			client.server().edit().putBoolean("unlocked:" + id, true).apply();
		}

		/**
		 * Steps are summed here with no cap, unlike the real service, which stops at the
		 * achievement's total and unlocks it.
		 */
		public static void increment(GoogleApiClient client, String id, int steps)
		{
			SharedPreferences server = client.server();
			server.edit().putInt("steps:" + id, server.getInt("steps:" + id, 0) + steps).apply();
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards
	{
		public static void submitScore(GoogleApiClient client, String id, long score)
		{
			SharedPreferences server = client.server();
			if(score > server.getLong("score:" + id, Long.MIN_VALUE))
				server.edit().putLong("score:" + id, score).apply();
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String id)
		{
			return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", id);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_ALL_LEADERBOARDS");
		}
	}
}
