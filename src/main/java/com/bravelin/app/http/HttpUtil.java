/*
 * Sends a blocking form POST with HttpURLConnection and reads the whole reply into a string. The
 * connection is disconnected in every case, including when an exception is thrown.
 */
package com.bravelin.app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtil {

	/**
	 * Posts params form-urlencoded in UTF-8 and returns the reply body as text. It blocks, so
	 * callers run it off the UI thread.
	 */
	public static String postData(String url, List<NameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (body.length() > 0)
				body.append('&');
			// Each name and value is percent-encoded as UTF-8, then joined with = and &; name a
			// with value "x y" gives a=x+y.
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// getInputStream throws IOException for an error status, so a failed call reaches the
			// caller as an exception rather than as a body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
