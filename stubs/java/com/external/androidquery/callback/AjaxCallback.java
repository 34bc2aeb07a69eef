// Stand-in for the android-query library's AjaxCallback: only the members this app calls.
package com.external.androidquery.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.external.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxCallback<T> {

	private static final int NET_TIMEOUT = 30000;
	private static final String UNSAFE = "\"<>\\^`{|}[]";

	private static final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
		Thread thread = new Thread(r, "ajax");
		thread.setDaemon(true);
		return thread;
	});

	private String url;
	private String networkUrl;
	private Class<T> type;
	private int method = AQuery.METHOD_GET;
	private int timeout = 0;
	private Map<String, Object> params;

	public AjaxCallback<T> url(String url) {
		this.url = url;
		return this;
	}

	/**
	 * The address actually fetched; the callback still receives url (or this one when url is unset).
	 */
	public AjaxCallback<T> networkUrl(String url) {
		this.networkUrl = url;
		return this;
	}

	public AjaxCallback<T> type(Class<T> type) {
		this.type = type;
		return this;
	}

	/** 0 = GET, 1 = POST. */
	public AjaxCallback<T> method(int method) {
		this.method = method;
		return this;
	}

	public AjaxCallback<T> timeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** POST parameters, sent form-encoded in the body. */
	public AjaxCallback<T> param(String name, Object value) {
		if (params == null) {
			params = new LinkedHashMap<String, Object>();
		}
		params.put(name, value);
		return this;
	}

	public String getUrl() {
		return url;
	}

	/** Override to receive the reply; runs on the main thread. */
	public void callback(String url, T object, AjaxStatus status) {
	}

	/**
	 * Shows the dialog, fetches on a background thread, then dismisses the dialog and calls
	 * callback on the main looper.
	 */
	public void async(final Dialog progress) {
		if (progress != null) {
			try {
				progress.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String callbackUrl = url != null ? url : networkUrl;
		final String fetchUrl = networkUrl != null ? networkUrl : url;
		// bound now, so a reply that comes after its looper has gone is dropped
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final byte[] data = fetch(fetchUrl);
				final T object = parse(data);
				final AjaxStatus status = new AjaxStatus(data);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							try {
								progress.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						callback(callbackUrl, object, status);
					}
				});
			}
		});
	}

	private byte[] fetch(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(patchUrl(address)).openConnection();
			int wait = timeout > 0 ? timeout : NET_TIMEOUT;
			conn.setConnectTimeout(wait);
			conn.setReadTimeout(wait);
			if (method == AQuery.METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] body = formBody().getBytes(StandardCharsets.UTF_8);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String formBody() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Callers put raw text in their query strings; escape what a URL cannot carry (spaces, |,
	 * non-ASCII, a % that starts no escape), leaving everything else as written.
	 */
	private static String patchUrl(String address) {
		byte[] bytes = address.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			boolean escape = c <= 0x20 || c >= 0x7f || UNSAFE.indexOf(c) >= 0
					|| (c == '%' && !(i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])));
			if (escape) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
	}

	@SuppressWarnings("unchecked")
	private T parse(byte[] data) {
		if (data == null || type == null) {
			return null;
		}
		try {
			if (type.equals(byte[].class)) {
				return (T) data;
			}
			String text = new String(data, StandardCharsets.UTF_8);
			if (type.equals(String.class)) {
				return (T) text;
			}
			if (type.equals(JSONObject.class)) {
				return (T) new JSONObject(text);
			}
			if (type.equals(JSONArray.class)) {
				return (T) new JSONArray(text);
			}
		} catch (Exception e) {
			// not of the asked type: the callback gets null and the raw bytes in status
		}
		return null;
	}
}
