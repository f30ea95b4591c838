/*
 * Builds the scan-history list and acts on a single entry by connecting, sharing or copying it to
 * the clipboard. initHistory must run first, because it sets the store and the WifiManager that
 * listHistory and connect rely on. listHistory reads the stored scan strings and orders them
 * newest first. It parses each into a WifiRecord, marks it as in range when a current scan result
 * has the same SSID, and starts QR image generation for any record that has no image file yet.
 */
package com.brivolia.wifishare.c;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.model.ShareMode;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.qrcode.QrCodeTask;
import com.brivolia.wifishare.util.ScanResultStore;
import com.brivolia.wifishare.util.ShareMenu;
import com.brivolia.wifishare.util.WifiConnector;
import com.erweima.wifimm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class HistoryController {
	private ScanResultStore codeStore;
	private WifiManager wifiManager;
	private Context context;

	public HistoryController(Context context) {
		this.context = context;
	}

	/**
	 * No break: with several access points of one SSID, the last match sets bssid and signal.
	 */
	private static boolean updateFromScan(WifiConfig wifiCode,
			List<ScanResult> results) {
		boolean matched = false;
		if (results != null && results.size() != 0) {
			for (ScanResult result : results) {
				if (result.SSID.equals(wifiCode.ssid)) {
					wifiCode.bssid = result.BSSID;
					// calculateSignalLevel maps the RSSI onto five buckets, 0 to 4, so a stronger
					// signal gives a higher level.
					wifiCode.signalLevel = WifiManager.calculateSignalLevel(
							result.level, 5);
					matched = true;
				}
			}
		}
		return matched;
	}

	/**
	 * Must run before listHistory, connect or copyToClipboard, which use these fields.
	 */
	public final void initHistory() {
		codeStore = ScanResultStore.getInstance(context);
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	public final void connect(WifiConfig wifiCode) {
		// A new connector is built on each call, using the WifiManager that initHistory set.
		WifiConnector connector = new WifiConnector(context, wifiManager);
		connector.connect(wifiCode);
	}

	public final void share(WifiConfig info, File imgPath) {
		try {
			// With an image file, the QR picture is shared together with the SSID and network
			// string; with null, only the text is shared. A ShareException is logged and
			// swallowed.
			if (imgPath != null) {
				new ShareMenu(context).shareWithImage(context, info.ssid,
						info.toWifiString(), imgPath.getAbsolutePath());
			} else {
				new ShareMenu(context).share(context, info.toWifiString());
			}
		} catch (ShareException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public final List<WifiRecord> listHistory() {

		Map<String, String> codeResultMap = codeStore.getAllResults();
		WifiRecord record;
		// Scan results are fetched once and reused when matching every record.
		List<ScanResult> scanResultList = wifiManager.getScanResults();
		// A missing or empty store gives null rather than an empty list, so callers must check for
		// null.
		if (codeResultMap == null || codeResultMap.isEmpty()) {
			return null;
		} else {
			TreeSet<String> sorted;
			Iterator<String> ir;
			sorted = new TreeSet<String>();
			// Only the values are sorted. Each is "millis;wifi string" as saved by saveAndConnect,
			// so text order follows time while the timestamps have equal digit counts. Identical
			// values collapse into one entry.
			sorted.addAll(codeResultMap.values());
			// 按时间戳倒序遍历
			ir = sorted.descendingIterator();
			List<WifiRecord> histories = new ArrayList<WifiRecord>();
			while (ir.hasNext()) {
				try {
					String wifiShare = ir.next();
					// An entry that parses to null or throws is left out of the list; a throw is
					// also logged.
					record = WifiRecord.parseRecord(wifiShare);
					if (record != null) {
						if (updateFromScan(record.wifi, scanResultList)) {
							record.wifi.addSource(ShareMode.SCAN);
						}
						histories.add(record);
					}
					// An image is rendered asynchronously for records without a file, and the list
					// is returned without waiting for it.
					if (record != null && record.file == null) {
						new QrCodeTask(context).execute(record);
					}

				} catch (ShareException e) {
					e.printStackTrace();
				}
			}
			return histories;
		}
	}

	@SuppressLint("NewApi")
	public final void copyToClipboard(WifiConfig info) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			// The clipboard is set only if toWifiString succeeds; on failure nothing is copied and
			// no toast is shown.
			clipboard.setText(info.toWifiString());
		} catch (ShareException e) {
			e.printStackTrace();
			return;
		}
		Toast.makeText(context, R.string.copy_success, Toast.LENGTH_LONG).show();
	}
}
