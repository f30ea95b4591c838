package com.brivolia.wifishare.model;

import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.util.StringUtils;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * One network as the app lists, shares and connects to it. signalLevel runs from 0 to 4 and
 * imagePath is the path of its code image.
 */
public final class WifiConfig implements Serializable {
	private static final String PREFIX = "WIFI:";
	/**
	 * These are escaped with a backslash in SSID and password: backslash, semicolon, comma, colon
	 * and double quote.
	 */
	private static final String SPECIAL = "\\;,:\"";

	public String ssid;
	public String password;
	public String bssid;
	public String capabilities;
	public int signalLevel;
	public EncryptionType encryption;
	public String imagePath;
	/**
	 * Sources are not part of the Wi-Fi text. A config made by parse starts with none.
	 */
	private final EnumSet<ShareMode> sources = EnumSet.noneOf(ShareMode.class);

	/**
	 * The encryption is read from scan capabilities such as "[WPA2-PSK-CCMP][ESS]"; null or
	 * anything without WPA or WEP is open.
	 */
	public WifiConfig(String ssid, String password, String capabilities) {
		this.ssid = ssid;
		this.password = password;
		this.capabilities = capabilities;
		// WPA is tested first, so capabilities naming both WPA and WEP count as WPA. WPA2 also
		// matches, since it contains WPA.
		if (capabilities != null && capabilities.contains("WPA")) {
			encryption = EncryptionType.WPAORWPA2;
		} else if (capabilities != null && capabilities.contains("WEP")) {
			encryption = EncryptionType.WEP;
		} else {
			encryption = EncryptionType.NOPASS;
		}
	}

	public void addSource(ShareMode mode) {
		sources.add(mode);
	}

	public boolean hasSource(ShareMode mode) {
		return sources.contains(mode);
	}

	private static String escape(String value) {
		StringBuilder builder = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (SPECIAL.indexOf(c) >= 0) {
				builder.append('\\');
			}
			builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * Gives "WIFI:T:WPA;S:ssid;P:password;;"; an open network has no P field.
	 */
	public String toWifiString() throws ShareException {
		// A null or empty SSID can't be written.
		if (StringUtils.isEmpty(ssid)) {
			throw new ShareException("no SSID");
		}
		StringBuilder builder = new StringBuilder(PREFIX).append("T:").append(encryption.code)
				.append(";S:").append(escape(ssid)).append(';');
		if (encryption != EncryptionType.NOPASS) {
			// A null password on a secured network is written as an empty field, "P:;".
			builder.append("P:").append(escape(password == null ? "" : password)).append(';');
		}
		// The extra semicolon closes the text. For example, open network Cafe gives
		// "WIFI:T:nopass;S:Cafe;;".
		return builder.append(';').toString();
	}

	/**
	 * Reads Wi-Fi QR text back, fields in any order and escapes undone. A value has its escapes
	 * undone before the field is split, which is safe because a key never holds a colon.
	 */
	public static WifiConfig parse(String text) throws ShareException {
		if (text == null || !text.startsWith(PREFIX)) {
			throw new ShareException("not a Wi-Fi code: " + text);
		}
		String ssid = null;
		String password = null;
		String type = null;
		StringBuilder field = new StringBuilder();
		// The loop runs one step past the end and reads a ';' there, so a last field without its
		// semicolon is still read.
		for (int i = PREFIX.length(); i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ';';
			// A backslash as the very last character has nothing to escape, so it is kept as text.
			if (c == '\\' && i + 1 < text.length()) {
				field.append(text.charAt(++i));
			} else if (c != ';') {
				field.append(c);
			} else {
				int colon = field.indexOf(":");
				// colon > 0 skips empty fields, such as the one left by the closing ";;", as well
				// as fields whose key is empty.
				if (colon > 0) {
					String key = field.substring(0, colon);
					String value = field.substring(colon + 1);
					if ("S".equals(key)) {
						ssid = value;
					} else if ("P".equals(key)) {
						password = value;
					} else if ("T".equals(key)) {
						type = value;
					}
				}
				field.setLength(0);
			}
		}
		if (StringUtils.isEmpty(ssid)) {
			throw new ShareException("no SSID in " + text);
		}
		// The T value reads as scan capabilities do: WPA or WPA2, WEP, anything else open.
		WifiConfig config = new WifiConfig(ssid, password, type == null ? null : type.toUpperCase());
		// An open network never keeps a password, even if the text had a P field.
		if (config.encryption == EncryptionType.NOPASS) {
			config.password = null;
		}
		return config;
	}
}
