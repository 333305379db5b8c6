/*
 * One shared Random serves every caller; n must be positive, or nextInt throws.
 */
package com.fendetra.waterripple.utils;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	// A random index in [0, n).
	public static int randomPosition(int n) {
		return random.nextInt(n);
	}
}
