/*
 * Robolectric tests of the main screen's network list, built on helpers that seed state before the
 * activity starts and then read it back. connectedTo, saveNetwork and storeCode fake the current
 * connection, a saved configuration and a stored code, and start must come after them because the
 * tests expect the list to reflect that state as soon as setup returns. rows flattens each
 * rendered row into "ssid|description|button|lock visibility", row finds one row to click, and
 * dialog and press check and drive the alert a tap opens. Each test then asserts on what the tap
 * produced: a configuration, an enabled network id, a started intent, a toast or a disconnect.
 */
package com.brivolia.wifishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolia.wifishare.AppTestCase;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.util.ConnectHistory;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.QrCodeHistory;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.erweima.wifimm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestCase {

	/** The radio stand-in, noting the disconnect it has no state for. */
	@Implements(WifiManager.class)
	public static class DisconnectingWifi extends ShadowWifiManager {
		boolean disconnected;

		/**
		 * Replaces WifiManager.disconnect while this shadow is active and returns true, the
		 * success result of that call.
		 */
		@Implementation
		protected boolean disconnect() {
			disconnected = true;
			return true;
		}
	}

	/**
	 * setup drives the activity through create, start and resume, so scans, stored codes and saved
	 * networks must be seeded before this call.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The COMPLETED supplicant state plus a BSSID taken from a scan result marks that scanned
	 * network as connected, and the first test expects such a network listed first; the SSID is
	 * passed unquoted.
	 */
	private void connectedTo(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		wifi().setConnectionInfo(info);
	}

	private int saveNetwork(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		// Configured SSIDs are held in double quotes, so "Saved" is stored with quotes around it;
		// the returned id is the one addNetwork assigned, compared later against the enabled
		// network.
		config.SSID = "\"" + ssid + "\"";
		return wifiManager.addNetwork(config);
	}

	private void storeCode(String ssid, String password) {
		// Every stored code is a WPA2 entry keyed by its SSID, so its WIFI text uses T:WPA and the
		// given password.
		QrCodeHistory.getInstance(context).saveEntry(ssid, new WifiConfig(ssid, password, "[WPA2]"));
	}

	private View row(MainActivity activity, String ssid) {
		ListView list = activity.findViewById(R.id.lv_wifi);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered fresh with a null convertView, so no recycled state leaks
			// between lookups; a missing SSID fails with that SSID in the message.
			View row = list.getAdapter().getView(i, null, list);
			if (ssid.equals(text(row, R.id.tv_ssid))) {
				return row;
			}
		}
		throw new AssertionError(ssid + " not listed");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private List<String> rows(MainActivity activity) {
		ListView list = activity.findViewById(R.id.lv_wifi);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Visibility is the raw View constant, so 0 means VISIBLE and 8 means GONE, e.g. an
			// open network's row ends in |8.
			rows.add(text(row, R.id.tv_ssid) + "|" + text(row, R.id.tv_descripe) + "|" + text(row, R.id.btn_more)
					+ "|" + row.findViewById(R.id.iv_lock).getVisibility());
		}
		return rows;
	}

	private static void press(AlertDialog dialog, int button) {
		// idle lets the work posted by the click run before the caller asserts.
		dialog.getButton(button).performClick();
		idle();
	}

	private static AlertDialog dialog(String positive, String negative) {
		// Asserting both button labels makes a test fail when a tap opens a different kind of
		// dialog than expected.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(negative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	private static WifiConfig createdFor(MainActivity activity) {
		// Consumes the next started intent, so each call must follow exactly one launch of the
		// code screen.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreateWifiCodeActivity.class.getName(), started.getComponent().getClassName());
		return (WifiConfig) started.getSerializableExtra("WifiInfo");
	}

	@Test
	public void listsCurrentNetworkFirstThenStoredCodesAndSavedNetworksOnce() {
		scan(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]"), scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		connectedTo("Home", "00:11:22:33:44:02");
		storeCode("Home", "pw");
		storeCode("Far", "pw");
		saveNetwork("Home");
		saveNetwork("Saved");
		MainActivity activity = start();
		// The connected Home comes first, then the remaining scanned Cafe, then the out-of-range
		// Far and Saved; Home's stored code and saved configuration add no second row. Home and
		// Far, which have stored codes, share one button label while Cafe and Saved share the
		// other, and Cafe and Saved hide the lock.
		assertEquals(List.of("Home|\u5DF2\u8FDE\u63A5|\u5206\u4EAB|0", "Cafe||\u751F\u6210|8",
				"Far|\u4E0D\u5728\u8303\u56F4\u5185|\u5206\u4EAB|0", "Saved|\u4E0D\u5728\u8303\u56F4\u5185|\u751F\u6210|8"),
				rows(activity));

		scan(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]"), scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"),
				scanResult("Lab", "00:11:22:33:44:03", "[WEP]"));
		// Broadcasting the scan action makes the activity rebuild the list from the new scan; the
		// WEP network Lab lands at index 2, after Home and Cafe but ahead of the out-of-range
		// rows, and shows its lock.
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
		assertEquals("Lab|\u901A\u8FC7WEP\u8FDB\u884C\u4FDD\u62A4|\u751F\u6210|0", rows(activity).get(2));
	}

	@Test
	public void tappingAnOpenNetworkConnects() {
		scan(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]"));
		row(start(), "Cafe").performClick();
		WifiConfiguration added = configured("Cafe");
		// getLastEnabledNetwork().first is the enabled network id, which must equal the id of the
		// configuration the tap added.
		assertEquals(added.networkId, (int) wifi().getLastEnabledNetwork().first);
		// The open network is recorded in the connect history as its nopass WIFI text.
		assertEquals("WIFI:T:nopass;S:Cafe;;", ConnectHistory.getInstance(context).getEntry("Cafe"));
	}

	@Test
	public void encryptedNetworkAsksForAPasswordAndRefusesAnEmptyOne() {
		scan(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"), scanResult("Lab", "00:11:22:33:44:03", "[WEP]"));
		MainActivity activity = start();
		row(activity, "Home").performClick();
		// Confirming with the field left empty shows a toast and adds no configuration.
		press(dialog("\u786E\u5B9A", "\u53D6\u6D88"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", ShadowToast.getTextOfLatestToast());
		assertNull(configured("Home"));

		row(activity, "Home").performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.et_shareKey)).setText("secret");
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		// A WPA password is stored quoted in preSharedKey, while a WEP key goes quoted into
		// wepKeys[0].
		assertEquals("\"secret\"", configured("Home").preSharedKey);

		row(activity, "Lab").performClick();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.et_shareKey)).setText("abcde");
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("\"abcde\"", configured("Lab").wepKeys[0]);
	}

	@Test
	public void tappingASavedNetworkEnablesIt() {
		scan(scanResult("Saved", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]"));
		int saved = saveNetwork("Saved");
		// A second, unrelated configuration checks that the tap enables the saved id instead of
		// adding another network, leaving the count at 2.
		wifiManager.addNetwork(new WifiConfiguration());
		row(start(), "Saved").performClick();
		assertEquals(saved, (int) wifi().getLastEnabledNetwork().first);
		assertEquals(2, wifiManager.getConfiguredNetworks().size());
	}

	@Test
	@Config(shadows = DisconnectingWifi.class)
	public void connectedNetworkOffersDisconnectAndItsCode() {
		scan(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		connectedTo("Home", "00:11:22:33:44:02");
		MainActivity activity = start();
		row(activity, "Home").performClick();
		// On the connected network the negative button opens the code screen for it and the
		// positive one disconnects.
		press(dialog("\u65AD\u5F00", "\u751F\u6210"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Home", createdFor(activity).ssid);

		row(activity, "Home").performClick();
		press(dialog("\u65AD\u5F00", "\u751F\u6210"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(((DisconnectingWifi) wifi()).disconnected);
	}

	@Test
	public void networkWithAStoredCodeOffersConnectAndView() {
		scan(scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		storeCode("Home", "pw");
		MainActivity activity = start();
		row(activity, "Home").performClick();
		// With a stored code, the negative button shows that code with its password and the
		// positive one connects using it.
		press(dialog("\u8FDE\u63A5", "\u67E5\u770B"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("pw", createdFor(activity).password);

		row(activity, "Home").performClick();
		press(dialog("\u8FDE\u63A5", "\u67E5\u770B"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("\"pw\"", configured("Home").preSharedKey);
	}

	@Test
	public void networkOutOfRangeOpensItsCode() {
		storeCode("Far", "pw");
		MainActivity activity = start();
		// Far has no scan result, so a tap opens its code directly with no dialog.
		row(activity, "Far").performClick();
		assertEquals("Far", createdFor(activity).ssid);
	}

	@Test
	public void rowButtonCreatesOrSharesTheStoredCode() throws Exception {
		scan(scanResult("Cafe", "00:11:22:33:44:01", "[ESS]"), scanResult("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]"));
		storeCode("Home", "pw");
		// The image saved for Home is what sharing Home must attach.
		String image = FileStore.getInstance(context).saveImage("Home", EncodingHandler.createQRCode("x", 50));
		installShareTarget();
		MainActivity activity = start();
		// Cafe has no stored code, so its button opens code creation; Home has one, so its button
		// shares the saved image and the WIFI text.
		row(activity, "Cafe").findViewById(R.id.btn_more).performClick();
		assertEquals("Cafe", createdFor(activity).ssid);

		row(activity, "Home").findViewById(R.id.btn_more).performClick();
		Intent shared = pickShareTarget(activity);
		// Both sides are reduced to a URI path before comparing.
		assertEquals(new File(image).toURI().getPath(),
				((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("WIFI:T:WPA;S:Home;P:pw;;", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scanAndHistoryButtonsOpenTheirScreens() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_scan).performClick();
		// The scan screen is started for a result with request code 200; the main screen's
		// handling of that result is exercised in ScanFlowTest.
		assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.findViewById(R.id.btn_history).performClick();
		assertEquals(ScanHistoryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
