package com.brivolia.wifishare.model;

import com.brivolia.wifishare.WifiShareApplication;
import com.brivolia.wifishare.exception.ShareException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One scan-history entry: the network, its code image (null until one exists), the scan time as
 * shown, and whether its row is expanded.
 */
public final class WifiRecord {
	public WifiConfig wifi;
	public File file;
	public String date;
	public boolean selected;

	/**
	 * Reads "<millis>;<Wi-Fi text>", the value WifiController.saveAndConnect stores.
	 */
	public static WifiRecord parseRecord(String value) throws ShareException {
		// Only the first ';' splits the value, so semicolons inside the Wi-Fi text stay in it.
		int split = value == null ? -1 : value.indexOf(';');
		if (split < 0) {
			throw new ShareException("not a scan record: " + value);
		}
		WifiRecord record = new WifiRecord();
		try {
			// The time is formatted when the record is read, in the device's default time zone.
			// Only the millis are stored.
			record.date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(Long.parseLong(value.substring(0, split))));
		} catch (NumberFormatException e) {
			throw new ShareException("no scan time in " + value);
		}
		record.wifi = WifiConfig.parse(value.substring(split + 1));
		// The image is looked up by SSID and is null while none is saved. This needs the
		// application created, because getInstance is null before that.
		record.file = WifiShareApplication.getInstance().getDataStore().getScanImage(record.wifi.ssid);
		return record;
	}
}
