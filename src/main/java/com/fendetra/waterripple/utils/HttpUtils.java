/*
 * A blocking GET helper with 15 s connect and read timeouts.
 */
package com.fendetra.waterripple.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	// The body of a GET as UTF-8 text, or "" when the request fails.
	public static String get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// An error status makes getInputStream throw, so 4xx and 5xx replies also give ""; an
			// empty body looks the same as a failure.
			String body = FileUtils.read(connection.getInputStream());
			connection.disconnect();
			return body;
		} catch (IOException e) {
			return "";
		}
	}
}
