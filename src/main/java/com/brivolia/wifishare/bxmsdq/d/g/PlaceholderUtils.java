/*
 * Non-instantiable final class whose only member is its private constructor.
 */
package com.brivolia.wifishare.bxmsdq.d.g;

public final class PlaceholderUtils {

	private PlaceholderUtils() {
	}

}
