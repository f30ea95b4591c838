/*
 * Final, non-instantiable class with nothing beyond its private constructor.
 */
package com.brivolia.wifishare.bxmsdq.d.g;

public final class BlankUtils {

	private BlankUtils() {
	}

}
