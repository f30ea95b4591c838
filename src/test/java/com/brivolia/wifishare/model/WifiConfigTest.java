/*
 * Tests WifiConfig: the encryption type it takes from a scan capability string, the WIFI text it
 * writes and parses back, and the ShareException it throws on bad input.
 */
package com.brivolia.wifishare.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brivolia.wifishare.exception.ShareException;

import org.junit.Test;

public class WifiConfigTest {

	@Test
	public void encryptionComesFromScanCapabilities() {
		// Any WPA token gives WPAORWPA2, WEP gives WEP, and anything else, null included, gives
		// NOPASS.
		assertEquals(EncryptionType.WPAORWPA2, new WifiConfig("a", null, "[WPA2-PSK-CCMP][ESS]").encryption);
		assertEquals(EncryptionType.WPAORWPA2, new WifiConfig("a", null, "[WPA-PSK-TKIP]").encryption);
		assertEquals(EncryptionType.WEP, new WifiConfig("a", null, "[WEP][ESS]").encryption);
		assertEquals(EncryptionType.NOPASS, new WifiConfig("a", null, "[ESS]").encryption);
		assertEquals(EncryptionType.NOPASS, new WifiConfig("a", null, null).encryption);
	}

	@Test
	public void wifiTextEscapesSpecialCharactersAndReadsBack() throws ShareException {
		WifiConfig config = new WifiConfig("a;b,c:d\"e\\f", "p;w:d", "[WPA2-PSK-CCMP]");
		// Each of ; , : " and \ in the SSID or password gets a leading backslash, e.g. a;b becomes
		// a\;b; the Java source doubles every backslash.
		String text = config.toWifiString();
		assertEquals("WIFI:T:WPA;S:a\\;b\\,c\\:d\\\"e\\\\f;P:p\\;w\\:d;;", text);
		WifiConfig back = WifiConfig.parse(text);
		assertEquals(config.ssid, back.ssid);
		assertEquals(config.password, back.password);
		assertEquals(EncryptionType.WPAORWPA2, back.encryption);
	}

	@Test
	public void eachTypeWritesItsCodeAndOpenNetworksHaveNoPassword() throws ShareException {
		assertEquals("WIFI:T:WEP;S:w;P:k;;", new WifiConfig("w", "k", "[WEP]").toWifiString());
		// An open network writes no P field, even when a password is set.
		assertEquals("WIFI:T:nopass;S:o;;", new WifiConfig("o", "ignored", "[ESS]").toWifiString());
		// Fields parse in any order, and a nopass network drops a given password.
		assertEquals(EncryptionType.WEP, WifiConfig.parse("WIFI:P:k;S:w;T:WEP;;").encryption);
		WifiConfig open = WifiConfig.parse("WIFI:S:o;T:nopass;P:x;;");
		assertEquals(EncryptionType.NOPASS, open.encryption);
		assertNull(open.password);
	}

	@Test
	public void emptySsidAndOtherTextAreRefused() {
		// Other text, a WIFI text without S, and null are all refused.
		for (String text : new String[] { "http://example.com", "WIFI:T:WPA;P:x;;", null }) {
			try {
				WifiConfig.parse(text);
				fail(text);
			} catch (ShareException expected) {
			}
		}
		try {
			// Writing also refuses an empty SSID.
			new WifiConfig("", "x", "[WPA]").toWifiString();
			fail();
		} catch (ShareException expected) {
		}
	}
}
