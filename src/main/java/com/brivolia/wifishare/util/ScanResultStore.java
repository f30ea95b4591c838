package com.brivolia.wifishare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Persists scan records, keyed by SSID, in private SharedPreferences.
 */
@SuppressLint("NewApi")
public final class ScanResultStore {
	private static ScanResultStore instance = null;
	private SharedPreferences prefs;
	private static String scanResultFileName = "scan_result_file";

	private ScanResultStore(Context context) {
		prefs = context.getSharedPreferences(scanResultFileName,
				Context.MODE_PRIVATE);
	}

	public static ScanResultStore getInstance(Context context) {
		// A cached instance is rebuilt if its prefs were never set.
		if (instance == null || instance.prefs == null) {
			instance = new ScanResultStore(context);
		}
		return instance;
	}

	public Map<String, String> getAllResults() {
		// This unchecked cast assumes every stored value is a String. Only saveResult writes this
		// file.
		return (Map<String, String>) prefs.getAll();
	}

	public void saveResult(String ssid, String record) {
		// A later record for the same SSID overwrites the earlier one. commit() writes synchronously.
		prefs.edit().putString(ssid, record).commit();
	}
}
