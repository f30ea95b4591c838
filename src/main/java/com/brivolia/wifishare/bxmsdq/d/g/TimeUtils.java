/*
 * Non-instantiable wrapper that returns System.currentTimeMillis, the wall-clock time in
 * milliseconds since the epoch.
 */
package com.brivolia.wifishare.bxmsdq.d.g;

import com.brivolia.wifishare.bxmsdq.e.a.ClassLevelMarker;

/**
 * 时间工具类。
 */
@ClassLevelMarker
public final class TimeUtils {

	private TimeUtils() {
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

}
