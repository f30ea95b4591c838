/*
 * Connects to the Wi-Fi network described by a WifiConfig through WifiManager. Both public methods
 * turn Wi-Fi on if needed and check the latest scan results first, showing a toast when no
 * matching network is found. connect builds and adds a new network configuration and records
 * success in ConnectHistory. connectSaved only enables networks already configured with the same
 * SSID.
 */
package com.brivolia.wifishare.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.brivolia.wifishare.model.EncryptionType;
import com.brivolia.wifishare.model.WifiConfig;

import java.util.List;

public final class WifiConnector {
	private WifiManager wifiManager;
	private Context context;

	public WifiConnector(Context context, WifiManager wifiManager) {
		this.context = context;
		this.wifiManager = wifiManager;
	}

	/**
	 * Checks the latest scan results for the SSID. A set bssid must equal the scanned one. An
	 * empty bssid is filled with the first matching BSSID, which mutates the caller's WifiConfig.
	 */
	private boolean checkNetworkAvailable(WifiConfig wifi) {
		boolean connectable = false;
		List<ScanResult> networks = wifiManager.getScanResults();
		// A null or empty result list leads to the second toast; a non-empty list with no match
		// leads to the first.
		if (networks != null && networks.size() != 0) {
			for (ScanResult scanResult : networks) {
				if (scanResult.SSID.equals(wifi.ssid)) {
					// Without a known BSSID the first network with this SSID is taken
					if (StringUtils.isEmpty(wifi.bssid)) {
						wifi.bssid = scanResult.BSSID;
						connectable = true;
						break;
					} else if (wifi.bssid.equals(scanResult.BSSID)) {
						connectable = true;
						break;
					}
				}
			}
			if (!connectable) {
				Toast.makeText(context, "附近没有搜索到" + wifi.ssid + "网络",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "附近没有可用的Wifi网络", Toast.LENGTH_LONG).show();
		}
		return connectable;
	}

	public void connect(WifiConfig wifi) {
		// startScan is asynchronous, so checkNetworkAvailable reads whatever results WifiManager
		// holds at that moment.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.startScan();
		}

		if (checkNetworkAvailable(wifi)) {
			WifiConfiguration config = new WifiConfiguration();
			// WifiConfiguration expects the SSID and passphrase wrapped in double quotes, so ssid
			// Home is stored as "Home" with the quotes included.
			config.SSID = "\"" + wifi.ssid + "\"";
			config.hiddenSSID = true;
			config.BSSID = wifi.bssid;
			config.status = WifiConfiguration.Status.ENABLED;
			if (EncryptionType.WPAORWPA2 == wifi.encryption) {
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

				config.preSharedKey = "\"" + wifi.password + "\"";
			} else if (EncryptionType.WEP == wifi.encryption) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				// A key of 10, 26 or 58 hex digits goes as it is; any other key is ASCII, in quotes.
				config.wepKeys[0] = wifi.password == null || wifi.password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}")
						? wifi.password : "\"" + wifi.password + "\"";
				config.wepTxKeyIndex = 0;
			} else if (EncryptionType.NOPASS == wifi.encryption) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			// These pairwise ciphers and the RSN protocol are set for every encryption type, after
			// the branch.
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

			// addNetwork returns a negative id on failure. Otherwise the network is enabled with
			// the others disabled, the configuration is saved, and the config is recorded in
			// ConnectHistory under its SSID.
			int networkId = wifiManager.addNetwork(config);

			if (networkId < 0) {
				Toast.makeText(context, "WiFi验证出错", Toast.LENGTH_SHORT).show();
			} else {
				wifiManager.enableNetwork(networkId, true);
				wifiManager.saveConfiguration();
				ConnectHistory.getInstance(context).saveEntry(wifi.ssid, wifi);
			}
		}
	}

	public void connectSaved(WifiConfig wifi) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.startScan();
		}

		if (checkNetworkAvailable(wifi)) {
			List<WifiConfiguration> avaliables = wifiManager
					.getConfiguredNetworks();
			// The list is null while Wi-Fi is still turning on.
			if (avaliables == null) {
				return;
			}
			for (WifiConfiguration avaliable : avaliables) {
				// Saved SSIDs are compared in their quoted form. Every matching entry is enabled
				// in list order, and each call asks to disable the other networks.
				if (("\"" + wifi.ssid + "\"").equals(avaliable.SSID)) {
					int networkId = avaliable.networkId;
					wifiManager.enableNetwork(networkId, true);
				}
			}
		}

	}

}
