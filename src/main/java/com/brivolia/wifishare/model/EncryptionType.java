package com.brivolia.wifishare.model;

/**
 * The code is the T value of Wi-Fi QR text; toString is the name shown to the user.
 */
public enum EncryptionType {
	/**
	 * Round trips depend on these codes. parse finds WPA and WEP again by substring, and nopass
	 * holds neither.
	 */
	NOPASS("nopass", "\u4E0D\u52A0\u5BC6"), WEP("WEP", "WEP"), WPAORWPA2("WPA", "WPA/WPA2");

	public final String code;
	private final String label;

	EncryptionType(String code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
