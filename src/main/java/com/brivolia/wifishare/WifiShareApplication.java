/*
 * Holds the running Application in a static field from onCreate on, so code without a Context,
 * such as WifiRecord.parseRecord, can reach the FileStore; before onCreate runs, getInstance gives
 * null.
 */
package com.brivolia.wifishare;

import android.app.Application;

import com.brivolia.wifishare.util.FileStore;

public final class WifiShareApplication extends Application {
	private static WifiShareApplication instance;

	public static WifiShareApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public FileStore getDataStore() {
		return FileStore.getInstance(this);
	}
}
