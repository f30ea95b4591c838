/*
 * Gathers Wi-Fi state for the UI and starts the app's screens. initWifi must run before any method
 * that uses the WifiManager or ConnectivityManager. buildWifiList merges current scan results,
 * stored QR-code entries and the device's saved configurations into one list. Each item is a
 * WifiConfig tagged with the modes it came from. A saved configuration is removed from the working
 * list once matched, and a stored code is removed once its SSID appears in the scan. Later passes
 * therefore add only what the scan did not cover. Methods that start activities cast the context
 * to Activity, so the context must be one.
 */
package com.brivolia.wifishare.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brivolia.wifishare.WifiShareApplication;
import com.brivolia.wifishare.activity.CaptureActivity;
import com.brivolia.wifishare.activity.CreateWifiCodeActivity;
import com.brivolia.wifishare.activity.ScanHistoryActivity;
import com.brivolia.wifishare.activity.ShowScanResultActivity;
import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.model.ShareMode;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.qrcode.QrCodeTask;
import com.brivolia.wifishare.util.ConnectHistory;
import com.brivolia.wifishare.util.QrCodeHistory;
import com.brivolia.wifishare.util.ScanResultStore;
import com.brivolia.wifishare.util.ShareMenu;
import com.brivolia.wifishare.util.StringUtils;
import com.brivolia.wifishare.util.WifiConnector;
import com.erweima.wifimm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiController {

	public QrCodeHistory codeHistory;
	public ConnectHistory connectHistory;
	Context context;
	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	public WifiController(Context context) {
		this.context = context;
		codeHistory = QrCodeHistory.getInstance(context);
		connectHistory = ConnectHistory.getInstance(context);
	}

	// 找到与 SSID 匹配的已保存配置，并将其从列表中移除
	private static WifiConfiguration findConfiguration(String ssid,
			List<WifiConfiguration> configs) {
		if (StringUtils.isEmpty(ssid) || configs == null
				|| configs.size() == 0) {
			return null;
		}
		// Saved configurations hold the SSID wrapped in double quotes, so MyNet is compared as
		// "MyNet".
		ssid = "\"" + ssid + "\"";
		for (WifiConfiguration config : configs) {
			if (ssid.equals(config.SSID)) {

				// Removing inside the loop is safe only because the method returns at once. The
				// removal leaves each configuration matched at most once, and the entries left
				// over become configuration-only items in buildWifiList.
				configs.remove(config);
				return config;
			}
		}
		return null;
	}

	private void startActivityWithAnimation(Intent intent) {
		// The transition is overridden immediately after starting, which is when
		// overridePendingTransition takes effect; the context must be an Activity.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	/**
	 * Carrier hotspot names; matching is exact and case-sensitive, so "cmcc" does not count.
	 */
	public static String[] CARRIER_SSIDS = { "CMCC-AUTO", "CMCC",
			"ChinaUnicom", "ChinaNet" };

	public static boolean isCarrierSsid(String ssid) {
		for (String carrierSsid : CARRIER_SSIDS) {
			if (carrierSsid.equals(ssid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the parsed stored code for this SSID, or null when none is stored or parsing fails,
	 * in which case the failure is logged.
	 */
	private WifiConfig loadWifiCode(String ssid) {
		String wifiString = codeHistory.getEntry(ssid);
		WifiConfig wifiShare = null;
		if (!StringUtils.isEmpty(wifiString)) {
			try {
				wifiShare = WifiConfig.parse(wifiString);
			} catch (ShareException e) {

				e.printStackTrace();
			}
			return wifiShare;
		}
		return null;
	}

	public final void initWifi() {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a disabled adapter is switched on and asked to scan; when Wi-Fi is already on, no
		// scan is started here.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.startScan();
		}
	}

	public final void openCreateCode(WifiConfig wifiInfo) {
		Intent intent = new Intent(context, CreateWifiCodeActivity.class);
		intent.putExtra("WifiInfo", wifiInfo);
		startActivityWithAnimation(intent);
	}

	public final void saveAndConnect(WifiConfig result, byte[] codeBytes)
			throws ShareException {
		// Each scan is stored as "epoch millis;wifi string" under its SSID;
		// HistoryController.listHistory sorts these values to order the history. If toWifiString
		// throws, the exception leaves before anything is stored or connected.
		ScanResultStore.getInstance(context).saveResult(
				result.ssid, new Date().getTime() + ";" + result.toWifiString());
		// Supplied image bytes are written off the main thread. Without them, QrCodeTask renders
		// an image from a record holding only this network. Either way, connecting starts without
		// waiting.
		if (codeBytes != null) {
			new SaveCodeTask(this, result, codeBytes).execute();
		} else {
			WifiRecord record = new WifiRecord();
			record.wifi = result;
			new QrCodeTask(context).execute(record);
		}
		connect(result);
	}

	public final void openScanResult(String code) {
		Intent intent = new Intent(context, ShowScanResultActivity.class);
		intent.putExtra("result", code);
		startActivityWithAnimation(intent);
	}

	/**
	 * The capture screen's result returns to the hosting activity's onActivityResult with request
	 * code 200.
	 */
	public final void openCapture() {
		Intent intent = new Intent(context, CaptureActivity.class);
		((Activity) context).startActivityForResult(intent, 200);
		((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
	}

	public final void exportCodeImage(WifiConfig wifiShare) {
		// The image is looked up by SSID in the application's data store; null falls back to a
		// text-only share.
		File imgPath = WifiShareApplication.getInstance().getDataStore()
				.getImage(wifiShare.ssid);
		ShareMenu shareMenu = new ShareMenu(context);
		try {
			if (imgPath != null) {
				shareMenu.shareWithImage(context, wifiShare.ssid,
						wifiShare.toWifiString(), imgPath.getAbsolutePath());
			} else {
				shareMenu.share(context, wifiShare.toWifiString());
			}
		} catch (ShareException e) {
			e.printStackTrace();
		}
	}

	public final void openScanHistory() {
		startActivityWithAnimation(new Intent(context, ScanHistoryActivity.class));
	}

	public final void connectSaved(WifiConfig info) {
		new WifiConnector(context, wifiManager).connectSaved(info);

	}

	public final void disconnect() {

		wifiManager.disconnect();
	}

	public final void connect(WifiConfig wifi) {
		WifiConnector connector = new WifiConnector(context, wifiManager);
		connector.connect(wifi);
	}

	public final NetworkInfo getWifiNetworkInfo() {
		return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	public final WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	public final List<WifiConfig> buildWifiList() {
		// The current connection is read once, so each scanned access point can be compared with
		// it.
		WifiInfo localWifiInfo = wifiManager.getConnectionInfo();
		String localSsid = localWifiInfo.getSSID();
		String localBssid = localWifiInfo.getBSSID();
		List<WifiConfig> dataSet = new ArrayList<WifiConfig>();
		// Duplicate carrier hotspots are already reduced to the strongest one per SSID.
		List<ScanResult> scanResultList = scanUsableResults();
		List<WifiConfiguration> savedConfigurations = wifiManager
				.getConfiguredNetworks();
		Map<String, String> codeResultMap = codeHistory.getAllEntries();
		// Access points that share a saved SSID all get the configuration that the first one took.
		Map<String, WifiConfiguration> matchedConfigs = new HashMap<String, WifiConfiguration>();
		WifiConfig wifiCode;
		if (scanResultList != null && scanResultList.size() > 0) {
			WifiConfig wifiShare;
			for (ScanResult scanResult : scanResultList) {

				// Scan entries start with no password; a stored code or a saved configuration may
				// fill it in below.
				wifiShare = new WifiConfig(scanResult.SSID, null,
						scanResult.capabilities);
				wifiShare.signalLevel = WifiManager.calculateSignalLevel(
						scanResult.level, 5);
				wifiShare.addSource(ShareMode.SCAN);
				wifiShare.bssid = scanResult.BSSID;
				if ((wifiCode = loadWifiCode(scanResult.SSID)) != null) {
					// The code is dropped from the map, so the second pass does not add this
					// network again as a separate entry.
					codeResultMap.remove(scanResult.SSID);
					wifiShare.addSource(ShareMode.TWOCODE);
					wifiShare.password = wifiCode.password;
				}

				// For later access points of the same SSID this returns null, because the
				// configuration was already removed; the map lookup below covers them.
				WifiConfiguration savedConfig = findConfiguration(
						scanResult.SSID, savedConfigurations);
				if (savedConfig != null) {
					matchedConfigs.put(scanResult.SSID, savedConfig);
				}
				savedConfig = matchedConfigs.get(scanResult.SSID);
				if (savedConfig != null) {
					wifiShare.addSource(ShareMode.CONFIGURATION);
					// A saved key overrides the code's password unless it is empty or "*", the
					// placeholder the platform returns in place of a hidden key.
					if (!StringUtils.isEmpty(savedConfig.preSharedKey)
							&& !"*".equals(savedConfig.preSharedKey)) {
						wifiShare.password = savedConfig.preSharedKey;
					}
				}
				// 当前连接的网络排在最前
				if (scanResult.BSSID.equals(localBssid)
						|| (scanResult.SSID.equals(localSsid) && isCarrierSsid(scanResult.SSID))) {
					// Each match is inserted at index 0, so a later match goes ahead of an earlier
					// one. For carrier SSIDs, sharing the connection's SSID is enough. Example:
					// while connected to CMCC through another access point, this CMCC entry still
					// moves to the front. Other networks need the exact BSSID.
					dataSet.add(0, wifiShare);
				} else {
					dataSet.add(wifiShare);
				}
			}
		}
		// Second pass: stored codes whose SSID was not scanned become entries of their own. Each
		// takes, and removes, any saved configuration with that SSID.
		if (codeResultMap != null && !codeResultMap.isEmpty()) {
			WifiConfig codeItem;
			WifiConfiguration savedConfig;
			for (String codeKey : codeResultMap.keySet()) {
				try {
					// An entry that fails to parse is logged and skipped, and the loop goes on.
					codeItem = WifiConfig.parse(codeResultMap.get(codeKey));
					codeItem.addSource(ShareMode.TWOCODE);
					savedConfig = findConfiguration(codeItem.ssid,
							savedConfigurations);
					if (savedConfig != null) {
						codeItem.addSource(ShareMode.CONFIGURATION);
						if (!StringUtils.isEmpty(savedConfig.preSharedKey)
								&& !"*".equals(savedConfig.preSharedKey)) {
							codeItem.password = savedConfig.preSharedKey;
						}
					}
					dataSet.add(codeItem);
				} catch (ShareException e) {
					e.printStackTrace();
				}
			}
		}

		// Third pass: configurations matched by neither pass become entries holding only an SSID
		// and the CONFIGURATION mode.
		if (savedConfigurations != null && savedConfigurations.size() > 0) {

			for (WifiConfiguration wifiConfig : savedConfigurations) {
				// Passpoint configurations carry no SSID.
				if (wifiConfig.SSID == null) {
					continue;
				}
				// The first and last characters, the quotes around a saved SSID, are dropped, so
				// "\"Home\"" gives Home.
				WifiConfig wifiShare = new WifiConfig(wifiConfig.SSID.substring(1,
						wifiConfig.SSID.length() - 1), null, null);
				wifiShare.addSource(ShareMode.CONFIGURATION);
				dataSet.add(wifiShare);
			}
			return dataSet;
		}
		return dataSet;

	}

	// 运营商热点同名时只保留信号最强的一个
	private List<ScanResult> scanUsableResults() {
		List<ScanResult> scanResultList = wifiManager.getScanResults();
		List<ScanResult> repeatSsids = new ArrayList<ScanResult>();
		Map<String, ScanResult> carrierSsid = new HashMap<String, ScanResult>();
		if (scanResultList != null) {
			for (ScanResult result : scanResultList) {
				if (isCarrierSsid(result.SSID)) {
					if (carrierSsid.containsKey(result.SSID)) {
						// The stronger level wins; on a tie the earlier result stays. Example:
						// CMCC at -70 then -50 keeps -50 and drops -70, and a later -80 is dropped
						// too.
						if (result.level > carrierSsid.get(result.SSID).level) {
							repeatSsids.add(carrierSsid.get(result.SSID));
							carrierSsid.put(result.SSID, result);
						} else {
							repeatSsids.add(result);
						}
					} else {
						carrierSsid.put(result.SSID, result);
					}
				}
			}
			// Removal edits the list that getScanResults returned, and repeated SSIDs that are not
			// carrier names are all kept.
			scanResultList.removeAll(repeatSsids);
			return scanResultList;
		} else {
			// A null scan list is passed through as null.
			return scanResultList;
		}
	}
}
