package com.melvanor.picturequotes.jsonparse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service's response body.
 */
public class ServiceHandler {

	public final static int GET = 1;

	/**
	 * Requests url with GET (1), or POST for any other method, and returns the body. An answer
	 * other than 200 OK throws, so no error page is taken for data.
	 */
	public String makeServiceCall(String url, int method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method == GET ? "GET" : "POST");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
