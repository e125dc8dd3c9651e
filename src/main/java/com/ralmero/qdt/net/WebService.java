package com.ralmero.qdt.net;

import android.content.Context;

import com.ralmero.qdt.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the version server, whose address is the update_url setting, for the published version.
 */
public class WebService {

	private Context context;

	public WebService(Context context) {
		this.context = context;
	}

	/**
	 * Posts the package name as a form field and returns the answer's body, or null on any failure.
	 */
	public String postData(String packageName) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(context.getString(R.string.update_url)).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("package=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
			out.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
