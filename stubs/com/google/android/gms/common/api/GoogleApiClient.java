// Stand-in for the Play Games client: one device's connection, its view of the stand-in server and its unsynced cloud saves.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient
{
	public final Map<Integer, Integer> seenVersions = new HashMap<Integer, Integer>();
	public final Map<Integer, byte[]> unsynced = new HashMap<Integer, byte[]>();
	private final Context context;
	private boolean connected;

	public GoogleApiClient(Context context)
	{
		this.context = context;
	}

	public void connect()
	{
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public SharedPreferences server()
	{
		return context.getSharedPreferences("games-server", Context.MODE_PRIVATE);
	}
}
