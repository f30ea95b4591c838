/*
 * Follows a scan from the main screen to the result screen and checks what the result screen shows
 * and stores. The first test replays the main screen's scan request into CaptureActivity, feeds
 * synthetic NV21 preview frames to its camera callback, and hands the finished result back to
 * MainActivity, which must open ShowScanResultActivity with the same text. The other tests open
 * that result screen directly with a "result" extra and check its fields, its connect action and
 * plain text.
 */
package com.brivolia.wifishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.brivolia.wifishare.AppTestCase;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.ScanResultStore;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.erweima.wifimm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanFlowTest extends AppTestCase {

	/**
	 * A WPA network Home with password pw in WIFI text form, used both as the scanned code and as
	 * the expected result.
	 */
	private static final String CODE = "WIFI:T:WPA;S:Home;P:pw;;";

	/** An NV21 preview frame of the given size showing the code on white, or white alone. */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		// NV21 holds a full luminance plane of width*height bytes followed by chroma at half that
		// size, e.g. 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 0x80 is neutral chroma, so the frame has no color; the next fill makes the luminance
		// plane white.
		Arrays.fill(frame, (byte) 0x80);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
		if (text == null) {
			return frame;
		}
		// The code's side is the smaller frame dimension so it fits, and it is drawn from the
		// top-left corner.
		Bitmap code = EncodingHandler.createQRCode(text, Math.min(size.width, size.height));
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// The low byte of the ARGB pixel is its blue channel, which for black-and-white
				// modules equals the gray level, 0 for black and 0xFF for white; rows advance by
				// the frame width.
				frame[y * size.width + x] = (byte) (code.getPixel(x, y) & 0xFF);
			}
		}
		return frame;
	}

	private ShowScanResultActivity showResult(String text) {
		return Robolectric.buildActivity(ShowScanResultActivity.class,
				new Intent(context, ShowScanResultActivity.class).putExtra("result", text)).setup().get();
	}

	@Test
	public void cameraFrameWithACodeReturnsItsTextToTheMainScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scan).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, request.intent)
				.setup();
		// The private camera field is read by reflection, and its preview size sets the frame
		// dimensions so each buffer matches what the callback expects.
		Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A blank frame must not finish the activity; only the frame holding a code does, with
		// RESULT_OK.
		shadowOf(camera).invokePreviewCallback(frame(null, size));
		assertFalse(capture.get().isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(CODE, size));
		assertTrue(capture.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
		// Pausing must release the camera.
		capture.pause();
		assertTrue(shadowOf(camera).isReleased());

		// receiveResult looks up the request code recorded for the original request intent, so
		// that intent must be the one passed back.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowScanResultActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(CODE, shown.getStringExtra("result"));
	}

	@Test
	public void scannedNetworkIsShownAndConnectRecordsItAndConnects() {
		scan(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		ShowScanResultActivity activity = showResult(CODE);
		assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_ssid_value)).getText().toString());
		assertEquals("pw", ((TextView) activity.findViewById(R.id.tv_key_value)).getText().toString());
		assertEquals("WPA/WPA2", ((TextView) activity.findViewById(R.id.tv_encode_value)).getText().toString());

		activity.findViewById(R.id.tv_connect).performClick();
		idle();
		// The stored value is a prefix, ';' and the scanned text, the form ScanHistoryActivityTest
		// seeds with a time prefix.
		assertTrue(ScanResultStore.getInstance(context).getAllResults().get("Home").endsWith(";" + CODE));
		assertNotNull(FileStore.getInstance(context).getScanImage("Home"));
		// Connect also adds the network with its password quoted, which needs Home in the scan.
		assertEquals("\"pw\"", configured("Home").preSharedKey);
	}

	@Test
	public void otherTextIsShownAsItIs() {
		// Text that is not WIFI text is shown unchanged and the bottom network panel is hidden.
		ShowScanResultActivity activity = showResult("http://example.com");
		assertEquals("http://example.com", ((TextView) activity.findViewById(R.id.tv_descripe)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
	}
}
