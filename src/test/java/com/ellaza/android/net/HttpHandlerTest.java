/*
 * Runs HttpHandler against a local HttpServer that echoes each request, checking a GET and a POST
 * end to end. Before each test the server binds a free loopback port, and it is stopped after the
 * test. Both handlers are built by request, which installs a listener recording the status code,
 * whether the callback ran on the main looper, and the body. The test idles the main looper until
 * both responses arrive. It then sorts them, so the order in which the requests finished does not
 * matter.
 */
package com.ellaza.android.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
	private HttpServer server;
	private String base;
	private final List<String> responses = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Echoes what arrived: method, query, token header and body; a POST answers 201.
		server.createContext("/", (HttpExchange ex) -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads until -1 to drain the body; a GET has none, leaving the reply ending in '|'.
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			// A missing token header gives null from getFirst, which the concatenation prints as
			// "null".
			byte[] reply = (ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
					+ ex.getRequestHeaders().getFirst("token") + "|" + body.toString("UTF-8"))
					.getBytes("UTF-8");
			// Passing the reply length sends a fixed Content-Length.
			ex.sendResponseHeaders("POST".equals(ex.getRequestMethod()) ? 201 : 200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		// The port is read back after start because it was chosen by the system.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostReachServerAndAnswerOnMainThread() throws Exception {
		HttpHandler get = request(base + "/query?", HttpHandler.HttpRequestType.GET);
		get.addParamete("updatetime", "0");
		// The space must arrive form-encoded, giving city=all+1 after updatetime=0 in the query.
		get.addParamete("city", "all 1");
		get.setHeader("token", "t1");
		get.execute();

		HttpHandler post = request(base + "/bind?", HttpHandler.HttpRequestType.POST);
		post.addPostParamete("userId", "7");
		// An empty value is still sent, as channelID= in the body.
		post.addPostParamete("channelID", "");
		post.execute();

		// Bounded at 10 s; each pass runs main-looper work, where the callbacks are delivered,
		// then sleeps 10 ms so the network threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (responses.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Natural string order puts the 200 reply before the 201 reply.
		responses.sort(null);
		assertEquals("200 main GET|updatetime=0&city=all+1|t1|", responses.get(0));
		// The POST sends no token, so its header field reads "null"; its parameters come back as
		// the body.
		assertEquals("201 main POST||null|userId=7&channelID=", responses.get(1));
	}

	private HttpHandler request(String url, HttpHandler.HttpRequestType type) {
		HttpHandler h = new HttpHandler(RuntimeEnvironment.getApplication());
		h.setRequest(url, type);
		// Without a cache each execute has to reach the echo server.
		h.setCache(HttpHandler.CacheType.NOCACHE);
		h.setGzip(false);
		h.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int httpCode, String msg, byte[] body) {
				// The expected replies say "main", so delivery on the main looper is part of what
				// is checked.
				String thread = Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
				responses.add(httpCode + " " + thread + " " + new String(body));
			}
		});
		return h;
	}
}
