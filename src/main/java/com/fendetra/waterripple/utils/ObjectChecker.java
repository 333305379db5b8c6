/*
 * Fails fast with a NullPointerException that carries no message.
 */
package com.fendetra.waterripple.utils;

public class ObjectChecker {

	public static void checkNotNull(Object obj) {
		if (obj == null)
			throw new NullPointerException();
	}
}
