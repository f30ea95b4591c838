/*
 * Checks three pieces without starting the app's own activities. EncodingHandler's output must
 * decode back to the same UTF-8 text. WifiRecord.parseRecord must turn a stored record into a
 * formatted time, an unescaped password and the saved scan image. The share chooser must start the
 * picked app with the image, subject and text.
 */
package com.brivolia.wifishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.ShareMenu;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPartsTest extends AppTestCase {

	@Test
	public void qrCodeDecodesBackToItsUtf8Text() throws Exception {
		Bitmap code = EncodingHandler.createQRCode("WIFI:T:WPA;S:\u5496\u5561\u9986;P:x;;", 300);
		assertEquals(300, code.getWidth());
		assertEquals("WIFI:T:WPA;S:\u5496\u5561\u9986;P:x;;", decode(code));
	}

	@Test
	public void scanRecordReadsTimeWifiTextAndScanImage() throws Exception {
		String image = FileStore.getInstance(context).saveScanBytes("Home", new byte[] { 1 });
		long time = 1700000000000L;
		// The stored password a\;b has its escape undone, so the record holds a;b.
		WifiRecord record = WifiRecord.parseRecord(time + ";WIFI:T:WPA;S:Home;P:a\\;b;;");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)), record.date);
		assertEquals("a;b", record.wifi.password);
		assertEquals(new File(image), record.file);
		// With no image saved for Cafe, the record's file is null; after saveScanImage the same
		// text gives the new file, so the image is looked up on each parse.
		assertNull(WifiRecord.parseRecord(time + ";WIFI:S:Cafe;;").file);
		image = FileStore.getInstance(context).saveScanImage("Cafe", EncodingHandler.createQRCode("x", 50));
		assertEquals(new File(image), WifiRecord.parseRecord(time + ";WIFI:S:Cafe;;").file);
		// Each bad value fails a different check: no semicolon, a time that isn't a number, and
		// text without the WIFI: prefix.
		for (String bad : new String[] { "no record", "yesterday;WIFI:S:Home;;", time + ";text" }) {
			try {
				WifiRecord.parseRecord(bad);
				fail(bad);
			} catch (ShareException expected) {
			}
		}
	}

	@Test
	public void shareChooserStartsThePickedAppWithTheImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		installShareTarget();
		new ShareMenu(activity).shareWithImage(activity, "Home", "WIFI:S:Home;;", "/tmp/Home.png");
		Intent started = pickShareTarget(activity);
		assertEquals(Uri.fromFile(new File("/tmp/Home.png")), started.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Home", started.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("WIFI:S:Home;;", started.getStringExtra(Intent.EXTRA_TEXT));
	}
}
