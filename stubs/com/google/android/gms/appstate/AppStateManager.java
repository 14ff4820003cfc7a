// Stand-in for Play Games cloud save: the server keeps each key's data and version, a client what it saw and could not upload.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class AppStateManager
{
	public static class StateResult
	{
		private final StateLoadedResult loaded;
		private final StateConflictResult conflict;

		StateResult(StateLoadedResult loaded, StateConflictResult conflict)
		{
			this.loaded = loaded;
			this.conflict = conflict;
		}

		public StateLoadedResult getLoadedResult()
		{
			return loaded;
		}

		public StateConflictResult getConflictResult()
		{
			return conflict;
		}
	}

	public static class StateLoadedResult
	{
		private final byte[] localData;

		StateLoadedResult(byte[] localData)
		{
			this.localData = localData;
		}

		public byte[] getLocalData()
		{
			return localData;
		}
	}

	public static class StateConflictResult extends StateLoadedResult
	{
		private final int stateKey;
		private final byte[] serverData;
		private final int resolvedVersion;

		StateConflictResult(int stateKey, byte[] localData, byte[] serverData, int resolvedVersion)
		{
			super(localData);
			this.stateKey = stateKey;
			this.serverData = serverData;
			this.resolvedVersion = resolvedVersion;
		}

		public int getStateKey()
		{
			return stateKey;
		}

		public byte[] getServerData()
		{
			return serverData;
		}

		public int getResolvedVersion()
		{
			return resolvedVersion;
		}
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int key)
	{
		String serverData = client.server().getString("state:" + key, null);
		byte[] data = serverData == null ? null : serverData.getBytes();
		byte[] unsynced = client.unsynced.get(key);
		if(unsynced != null)
			return new PendingResult<StateResult>(new StateResult(null, new StateConflictResult(key, unsynced, data, version(client, key))));
		client.seenVersions.put(key, version(client, key));
		return new PendingResult<StateResult>(new StateResult(new StateLoadedResult(data), null));
	}

	public static void update(GoogleApiClient client, int key, byte[] data)
	{
		Integer seen = client.seenVersions.get(key);
		if((seen == null ? 0 : seen) == version(client, key))
			write(client, key, data);
		else
			client.unsynced.put(key, data);
	}

	/**
	 * A stale version is dropped here with nothing reported, while the real resolve returns a
	 * pending result.
	 */
	public static void resolve(GoogleApiClient client, int key, int resolvedVersion, byte[] data)
	{
		if(resolvedVersion == version(client, key))
		{
			write(client, key, data);
			client.unsynced.remove(key);
		}
	}

	private static void write(GoogleApiClient client, int key, byte[] data)
	{
		int version = version(client, key) + 1;
		// Data is kept as a String built with the default charset, while the real service stores
		// the bytes as given, so bytes that are not text may not come back unchanged here.
		client.server().edit().putString("state:" + key, new String(data)).putInt("version:" + key, version).apply();
		client.seenVersions.put(key, version);
	}

	private static int version(GoogleApiClient client, int key)
	{
		return client.server().getInt("version:" + key, 0);
	}
}
