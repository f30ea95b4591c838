/*
 * Treats only null and the zero-length string as empty; spaces count as content.
 */
package com.brivolia.wifishare.util;

public final class StringUtils {

	public static boolean isEmpty(String string) {
		return string == null || "".equals(string);
	}
}
