/*
 * Keeps generated QR entries in the private preferences file "tow_code_file", mapping each SSID to
 * its config string. QrCodeLoader writes one entry for each successful encoding.
 */
package com.brivolia.wifishare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.exception.ShareException;

import java.util.Map;

public final class QrCodeHistory {
	private static QrCodeHistory instance = null;
	private SharedPreferences prefs;
	private static String historyFileName = "tow_code_file";

	private QrCodeHistory(Context context) {
		prefs = context.getSharedPreferences(historyFileName,
				Context.MODE_PRIVATE);
	}

	public static QrCodeHistory getInstance(Context context) {
		if (instance == null || instance.prefs == null) {
			instance = new QrCodeHistory(context);
		}
		return instance;
	}

	public String getEntry(String ssid) {
		return prefs.getString(ssid, null);
	}

	/**
	 * saveEntry stores only strings, which this unchecked cast relies on.
	 */
	public Map<String, String> getAllEntries() {
		return (Map<String, String>) prefs.getAll();
	}

	/**
	 * commit() writes synchronously and overwrites any entry with the same SSID. A config that
	 * can't be converted to its string stores nothing.
	 */
	public void saveEntry(String ssid, WifiConfig config) {
		try {
			prefs.edit().putString(ssid, config.toWifiString()).commit();
		} catch (ShareException e) {
			e.printStackTrace();
		}
	}
}
