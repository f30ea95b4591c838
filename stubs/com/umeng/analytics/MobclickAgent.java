package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no reachable registry serves. It only logs each
 * event locally and sends nothing anywhere.
 */
public final class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, eventId + ": " + label);
	}
}
