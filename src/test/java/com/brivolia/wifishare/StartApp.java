/*
 * Asserts nothing: it passes as long as MainActivity starts and its screen can be drawn and saved.
 * The three networks cover each encryption the app tells apart (WPA2, open and WEP) at signal
 * levels from strong to weak. Rows are built straight from the adapter with no recycled view, so
 * the printout does not depend on what the ListView has laid out. Unlike AppTestCase, it resets no
 * store singletons.
 */
package com.brivolia.wifishare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.brivolia.wifishare.activity.MainActivity;
import com.erweima.wifimm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app under Robolectric: the Wi-Fi stand-in reports a few networks, MainActivity lists
 * them, each row is printed and the screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	static ScanResult scanResult(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

	@Test
	public void start() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		// Scan results are set before the activity is built, because the refresh in onResume reads
		// them during setup().
		shadowOf(wifi).setScanResults(Arrays.asList(
				scanResult("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50),
				scanResult("Cafe", "00:11:22:33:44:02", "[ESS]", -70),
				scanResult("Office", "00:11:22:33:44:03", "[WEP][ESS]", -85)));
		// setup() runs create, start and resume, so the list is already filled by the refresh in
		// onResume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_wifi);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tv_ssid)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.tv_descripe)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so target/ must already exist, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
