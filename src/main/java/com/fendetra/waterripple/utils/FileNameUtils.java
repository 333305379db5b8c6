/*
 * Takes the last path segment of a URL; with no '/' the whole string comes back, because
 * lastIndexOf gives -1.
 */
package com.fendetra.waterripple.utils;

public class FileNameUtils {

	// The text after the last '/': "http://host/apk/a.apk" gives "a.apk".
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
