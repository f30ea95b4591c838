/*
 * Gives the tests a Context and a WifiManager, plus helpers. These set scan results and look up
 * configured networks through Robolectric's Wi-Fi shadow, register a share target and pick it from
 * the chooser, drain the main looper, and decode QR bitmaps. installShareTarget must run before
 * the code that opens the chooser, because showTargets queries the package manager when it runs.
 * idle must follow any step that starts a background task before its result is read.
 */
package com.brivolia.wifishare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.brivolia.wifishare.util.ConnectHistory;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.QrCodeHistory;
import com.brivolia.wifishare.util.ScanResultStore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

/**
 * Runs each test in a fresh app with external storage mounted: the stores' singletons are dropped,
 * so none keeps a previous test's files, and background tasks run at once, their results delivered
 * by idle().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	protected Context context;
	protected WifiManager wifiManager;

	@Before
	public void freshApp() throws Exception {
		// Each store class must hold its singleton in a static field named instance; otherwise
		// getDeclaredField throws and every test fails in setup.
		for (Class<?> store : new Class<?>[] { FileStore.class, ScanResultStore.class, QrCodeHistory.class,
				ConnectHistory.class }) {
			java.lang.reflect.Field instance = store.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** Makes Robolectric's package manager hold one app that takes shared text and images. */
	protected void installShareTarget() throws Exception {
		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.SendActivity");
		// The activity must exist in the package manager before an intent filter can be attached
		// to it.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// Both data types go on the one filter, so it matches the text-only share and the PNG
		// share alike.
		filter.addDataType("image/png");
		filter.addDataType("text/plain");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(chat, filter);
	}

	/** Picks the only app in the open share chooser and returns the intent it was started with. */
	protected static Intent pickShareTarget(Activity activity) {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Asserts exactly one row, so a second matching app, or none, fails the test here instead
		// of picking the wrong one.
		assertEquals(1, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser.getListView()).performItemClick(0);
		// The started intent is read from this activity's shadow, so the activity must be the
		// context given to the share call.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.chat.SendActivity", started.getComponent().getClassName());
		return started;
	}

	protected ShadowWifiManager wifi() {
		return shadowOf(wifiManager);
	}

	protected static ScanResult scanResult(String ssid, String bssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = -60;
		return result;
	}

	protected void scan(ScanResult... results) {
		wifi().setScanResults(Arrays.asList(results));
	}

	protected WifiConfiguration configured(String ssid) {
		for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
			// Configured networks keep the SSID in double quotes, so Home is matched as "Home"; no
			// match gives null.
			if (config.SSID.equals("\"" + ssid + "\"")) {
				return config;
			}
		}
		return null;
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including results that background tasks
		// posted back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String decode(Bitmap bitmap) throws Exception {
		// getPixels fills ARGB ints row by row, the layout RGBLuminanceSource reads; if the reader
		// finds no whole code it throws a ReaderException, which fails the test.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
