/*
 * Drives CreateWifiCodeActivity through Robolectric with a WPA2 network named Home. It checks the
 * code made at open, the password taken from ConnectHistory, the refusal of an empty password,
 * saving and sharing. open builds the activity with the given password and idles the main looper,
 * so a code started in onCreate is already on activity.bitmap when read. Results are checked by
 * decoding the bitmap, so each assertion compares the exact Wi-Fi text, such as
 * WIFI:T:WPA;S:Home;P:pw;;.
 */
package com.brivolia.wifishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.brivolia.wifishare.AppTestCase;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.util.ConnectHistory;
import com.brivolia.wifishare.util.QrCodeHistory;
import com.erweima.wifimm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CreateWifiCodeActivityTest extends AppTestCase {

	private CreateWifiCodeActivity open(String password) {
		Intent intent = new Intent(context, CreateWifiCodeActivity.class).putExtra("WifiInfo",
				new WifiConfig("Home", password, "[WPA2-PSK-CCMP]"));
		CreateWifiCodeActivity activity = Robolectric.buildActivity(CreateWifiCodeActivity.class, intent).setup()
				.get();
		idle();
		return activity;
	}

	@Test
	public void knownPasswordShowsTheCodeAtOnceAndStoresIt() throws Exception {
		CreateWifiCodeActivity activity = open("pw");
		assertEquals("WIFI:T:WPA;S:Home;P:pw;;", decode(activity.bitmap));
		assertEquals("WIFI:T:WPA;S:Home;P:pw;;", QrCodeHistory.getInstance(context).getEntry("Home"));
	}

	@Test
	public void passwordKeptFromAConnectionIsUsed() throws Exception {
		// Seeded before the activity opens, because onCreate reads ConnectHistory only once.
		ConnectHistory.getInstance(context).saveEntry("Home", new WifiConfig("Home", "kept", "[WPA2]"));
		CreateWifiCodeActivity activity = open(null);
		assertEquals("kept", ((EditText) activity.findViewById(R.id.et_shareKey)).getText().toString());
		assertEquals("WIFI:T:WPA;S:Home;P:kept;;", decode(activity.bitmap));
	}

	@Test
	public void generateRefusesAnEmptyPasswordThenUsesTheOneEntered() throws Exception {
		CreateWifiCodeActivity activity = open(null);
		// With no password and no history, no code is made at open.
		assertNull(activity.bitmap);
		activity.findViewById(R.id.btn_generate).performClick();
		assertEquals("\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", ShadowToast.getTextOfLatestToast());
		// The refused attempt never reached the loader, so nothing was stored for Home.
		assertNull(QrCodeHistory.getInstance(context).getEntry("Home"));

		((EditText) activity.findViewById(R.id.et_shareKey)).setText("new");
		activity.findViewById(R.id.btn_generate).performClick();
		idle();
		assertEquals("WIFI:T:WPA;S:Home;P:new;;", decode(activity.bitmap));
	}

	@Test
	public void saveWritesTheCodeToTheCameraFolder() {
		CreateWifiCodeActivity activity = open("pw");
		// Either spelling of the camera folder is accepted. The file is deleted before and after,
		// so a leftover from an earlier run can't pass the check.
		File saved = new File(new File("/mnt/sdcard/dcim").exists() ? "/mnt/sdcard/dcim" : "/mnt/sdcard/DCIM",
				"Home.png");
		saved.delete();
		activity.findViewById(R.id.btn_save).performClick();
		idle();
		try {
			assertTrue(saved.length() > 0);
			assertEquals("\u5DF2\u4FDD\u5B58\u81F3\u56FE\u5E93", ShadowToast.getTextOfLatestToast());
		} finally {
			saved.delete();
		}
	}

	@Test
	public void shareSendsTheCodeImageAndText() throws Exception {
		installShareTarget();
		CreateWifiCodeActivity activity = open("pw");
		activity.findViewById(R.id.btn_share).performClick();
		Intent shared = pickShareTarget(activity);
		assertTrue(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Home.png"));
		assertEquals("WIFI:T:WPA;S:Home;P:pw;;", shared.getStringExtra(Intent.EXTRA_TEXT));
	}
}
