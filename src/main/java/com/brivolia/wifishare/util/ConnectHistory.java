/*
 * Stores Wi-Fi configs the app has connected to in the private preferences file
 * "connect_history_file". Each SSID maps to one config string, and access goes through a lazily
 * created shared instance.
 */
package com.brivolia.wifishare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.exception.ShareException;

public final class ConnectHistory {
	private static ConnectHistory instance = null;
	private SharedPreferences prefs;
	private static String historyFileName = "connect_history_file";

	private ConnectHistory(Context context) {
		prefs = context.getSharedPreferences(historyFileName,
				Context.MODE_PRIVATE);
	}

	public static ConnectHistory getInstance(Context context) {
		if (instance == null || instance.prefs == null) {
			instance = new ConnectHistory(context);
		}
		return instance;
	}

	public String getEntry(String ssid) {
		return prefs.getString(ssid, null);
	}

	/**
	 * commit() writes synchronously and replaces any earlier entry for the same SSID. If the
	 * config can't be turned into its string, nothing is stored.
	 */
	public void saveEntry(String ssid, WifiConfig config) {
		try {
			prefs.edit().putString(ssid, config.toWifiString()).commit();
		} catch (ShareException e) {
			e.printStackTrace();
		}
	}
}
