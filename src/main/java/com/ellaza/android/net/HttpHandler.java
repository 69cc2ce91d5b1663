/*
 * Collects the request settings on the instance and runs the exchange on a shared pool of daemon
 * threads. buildUrl adds the query, and send sets the headers, writes any body and reads the
 * status. The response body is then read, and deliver posts the outcome to the main looper. The
 * worker thread reads the instance fields, so changing them after execute can affect a request
 * still running.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

/**
 * Asynchronous HTTP request over HttpURLConnection. {@link #addParamete} values go into the
 * query string, {@link #addPostParamete} values into a form body (or {@link #setPostData} gives
 * the body). {@link #execute()} returns at once; the listener gets the result on the main
 * thread. A request that gets no HTTP status reports -1 and an empty body.
 */
public class HttpHandler {
	public enum HttpRequestType {
		GET, POST
	}

	public enum CacheType {
		NOCACHE
	}

	public interface HttpHandlerListener {
		void onResponse(int httpCode, String msg, byte[] body);
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * A cached pool creates threads as requests need them and reuses idle ones; daemon threads do
	 * not keep the process alive.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpHandler");
			t.setDaemon(true);
			return t;
		}
	});

	protected final Context mContext;
	private String mUrl;
	private HttpRequestType mType = HttpRequestType.GET;
	private CacheType mCache;
	private boolean mGzip;
	private final List<String[]> mParameters = new ArrayList<String[]>();
	private final List<String[]> mPostParameters = new ArrayList<String[]>();
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private byte[] mPostData;
	private HttpHandlerListener mListener;

	public HttpHandler(Context context) {
		mContext = context;
	}

	public void setRequest(String url, HttpRequestType type) {
		mUrl = url;
		mType = type;
	}

	public void setCache(CacheType cache) {
		mCache = cache;
	}

	public void setGzip(boolean gzip) {
		mGzip = gzip;
	}

	public void addParamete(String key, String value) {
		mParameters.add(new String[] { key, value });
	}

	public void addPostParamete(String key, String value) {
		mPostParameters.add(new String[] { key, value });
	}

	/** A null value leaves the header out. */
	public void setHeader(String key, String value) {
		mHeaders.put(key, value);
	}

	public void setPostData(byte[] data) {
		mPostData = data;
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		mListener = listener;
	}

	public void execute() {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when building the URL, connecting or send throws before a status is
				// read; msg then holds the exception's text.
				int code = -1;
				String msg;
				byte[] body = new byte[0];
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
					try {
						code = send(conn);
						msg = conn.getResponseMessage();
						// Status 400 and above carries its body on the error stream, which may be
						// null, leaving the body empty.
						InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
						if (in != null) {
							// Unzips only when the server declares gzip, whatever setGzip asked
							// for.
							if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
								in = new GZIPInputStream(in);
							}
							body = readAll(in);
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					msg = e.toString();
				}
				deliver(code, msg, body);
			}
		});
	}

	private int send(HttpURLConnection conn) throws IOException {
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Every request property is set before getOutputStream or getResponseCode, which start the
		// exchange.
		conn.setRequestMethod(mType.name());
		// Caching stays on unless NOCACHE was chosen, including when setCache was never called.
		conn.setUseCaches(mCache != CacheType.NOCACHE);
		if (mGzip) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		for (Map.Entry<String, String> h : mHeaders.entrySet()) {
			if (h.getValue() != null) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		byte[] out = mPostData;
		// Data given to setPostData takes precedence; post parameters are form-encoded only when
		// there is none.
		if (out == null && !mPostParameters.isEmpty()) {
			out = encode(mPostParameters).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		// Only POST writes a body, and its length is fixed up front; a POST with nothing to send
		// writes zero bytes.
		if (mType == HttpRequestType.POST) {
			conn.setDoOutput(true);
			if (out == null) {
				out = new byte[0];
			}
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(out);
			} finally {
				os.close();
			}
		}
		return conn.getResponseCode();
	}

	private String buildUrl() throws IOException {
		if (mParameters.isEmpty()) {
			return mUrl;
		}
		String query = encode(mParameters);
		// A URL without '?' gets '?a=1' and one with a query gets '&a=1'; a URL ending in '?' or
		// '&' gets 'a=1' appended as is.
		if (mUrl.endsWith("?") || mUrl.endsWith("&")) {
			return mUrl + query;
		}
		return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	private void deliver(final int code, final String msg, final byte[] body) {
		// The listener is read once, at delivery; with none, the result is dropped. Each delivery
		// posts to a new Handler on the main looper.
		final HttpHandlerListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(code, msg, body);
			}
		});
	}
}
