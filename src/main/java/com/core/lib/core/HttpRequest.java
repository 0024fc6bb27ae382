package com.core.lib.core;

import com.core.lib.utils.CallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Synchronous HTTP helpers; call them off the main thread. */
public class HttpRequest {
	/** Downloads url into destPath, then calls cb.callBackSuccess(destPath) or cb.callBackFail(reason). */
	public static void downloadFileBy(String url, String destPath, CallBack cb) {
		File dest = new File(destPath);
		File tmp = new File(destPath + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				cb.callBackFail(code);
				return;
			}
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (dest.exists()) {
				dest.delete();
			}
			if (!tmp.renameTo(dest)) {
				cb.callBackFail("rename failed");
				return;
			}
			cb.callBackSuccess(destPath);
		} catch (Exception e) {
			tmp.delete();
			cb.callBackFail(e.toString());
		}
	}
}
