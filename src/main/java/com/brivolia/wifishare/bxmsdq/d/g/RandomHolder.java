/*
 * Non-instantiable holder of one private static Random, created when the class loads.
 */
package com.brivolia.wifishare.bxmsdq.d.g;

import java.util.Random;

/**
 * 随机数工具类
 */
public final class RandomHolder {
	private RandomHolder() {
	}

	private static Random RANDOM = new Random();
}
