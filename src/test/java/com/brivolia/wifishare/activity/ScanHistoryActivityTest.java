/*
 * Tests the scan history screen against records seeded the way the scan flow stores them: a
 * "millis;WIFI text" value in ScanResultStore per SSID plus, for some, PNG bytes in FileStore.
 * start seeds two records, builds the activity, keeps it in the activity field and returns the
 * list adapter; the tests render rows through that adapter and click their views. They cover order
 * and row details, filling in a missing image, expand and collapse with recycled views, and the
 * copy, share and connect actions.
 */
package com.brivolia.wifishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolia.wifishare.AppTestCase;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.ScanResultStore;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.erweima.wifimm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanHistoryActivityTest extends AppTestCase {

	/**
	 * A millisecond timestamp for Home; Cafe is stored 60000 ms later, so it is the newer record
	 * and sorts first.
	 */
	private static final long OLD = 1700000000000L;
	private static final String OLD_CODE = "WIFI:T:WPA;S:Home;P:pw;;";

	/**
	 * Set by start, so tests that use it must call start first.
	 */
	private ScanHistoryActivity activity;

	/** Two records as the scan flow stores them: Home with its image, then the newer Cafe without. */
	private ListAdapter start() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Home's image is the PNG encoding of its own WIFI text at 100 pixels; Cafe is given none.
		EncodingHandler.createQRCode(OLD_CODE, 100).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		FileStore.getInstance(context).saveScanBytes("Home", png.toByteArray());
		ScanResultStore.getInstance(context).saveResult("Home", OLD + ";" + OLD_CODE);
		ScanResultStore.getInstance(context).saveResult("Cafe", (OLD + 60000) + ";WIFI:T:nopass;S:Cafe;;");
		// The activity is built after seeding, since the tests expect its list to hold both
		// records.
		activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
		return ((ListView) activity.findViewById(R.id.lv_history)).getAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsRecordsNewestFirstWithTheirDetails() throws Exception {
		ListAdapter adapter = start();
		// Rows are rendered with no parent and no recycled view, so each starts from its record
		// alone.
		View cafe = adapter.getView(0, null, null);
		View home = adapter.getView(1, null, null);
		assertEquals("Cafe", text(cafe, R.id.tv_ssid));
		// Cafe is open, so the lock and the password line are hidden.
		assertEquals(View.GONE, cafe.findViewById(R.id.iv_lock).getVisibility());
		assertEquals(View.GONE, cafe.findViewById(R.id.ll_password).getVisibility());
		assertEquals("\u4E0D\u52A0\u5BC6", text(cafe, R.id.tv_encode_value));
		// The scan time comes from the millisecond prefix of the stored value and is shown to the
		// minute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(OLD)), text(home, R.id.tv_scan_time));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_lock).getVisibility());
		assertEquals("pw", text(home, R.id.tv_key_value));
		assertEquals("WPA/WPA2", text(home, R.id.tv_encode_value));
		// Rows start collapsed.
		assertEquals(View.GONE, home.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void recordWithoutAnImageGetsOne() throws Exception {
		// Cafe had no saved image, so loading the list gives its record the image file FileStore
		// now returns for Cafe.
		WifiRecord cafe = (WifiRecord) start().getItem(0);
		assertEquals(FileStore.getInstance(context).getScanImage("Cafe"), cafe.file);
		assertNotNull(cafe.file);
	}

	@Test
	public void tappingTheTopExpandsAndCollapsesAndRecycledRowsFollowTheirRecord() throws Exception {
		ListAdapter adapter = start();
		View row = adapter.getView(0, null, null);
		// A click on the top area toggles the bottom panel; the expanded state follows the record,
		// so the same view rebound to the collapsed Home shows it hidden and rebound to Cafe shows
		// it again.
		row.findViewById(R.id.rl_top).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(0, row, null).findViewById(R.id.ll_bottom).getVisibility());
		row.findViewById(R.id.rl_top).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.ll_bottom).getVisibility());

		((WifiRecord) adapter.getItem(0)).file = null;
		View recycled = adapter.getView(0, adapter.getView(1, null, null), null);
		assertNull(((ImageView) recycled.findViewById(R.id.iv_code_image)).getDrawable());
	}

	@Test
	public void copyPutsTheWifiTextOnTheClipboard() throws Exception {
		// Index 1 is Home; copy puts its stored WIFI text on the clipboard and shows the
		// copy_success toast.
		start().getView(1, null, null).findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(OLD_CODE, clipboard.getText().toString());
		assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheRecordImageOrTheTextAlone() throws Exception {
		installShareTarget();
		// Sharing Home attaches its stored scan image as a file Uri.
		start().getView(1, null, null).findViewById(R.id.tv_share).performClick();
		Intent shared = pickShareTarget(activity);
		assertEquals(Uri.fromFile(FileStore.getInstance(context).getScanImage("Home")),
				shared.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no image the share falls back to a text/plain intent; null capabilities make Cafe
		// an open network, hence the nopass text.
		activity.controller.share(new WifiConfig("Cafe", null, null), null);
		shared = pickShareTarget(activity);
		assertEquals("text/plain", shared.getType());
		assertEquals("WIFI:T:nopass;S:Cafe;;", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void connectConnectsToTheRecordedNetwork() throws Exception {
		scan(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		// Connect needs Home in the current scan and adds it with the quoted password.
		start().getView(1, null, null).findViewById(R.id.tv_connect).performClick();
		assertEquals("\"pw\"", configured("Home").preSharedKey);
	}
}
