/*
 * Runs DownloadManager.downloadURL against an in-process HttpServer on a free loopback port. The
 * server sends the ten-byte body, or for a Range header the bytes from that offset with status
 * 206. The test leaves the first four bytes in the target file and collects every message the
 * download posts to a main-looper Handler until DOWNLOAD_COMPLETE. It then checks that the file
 * ends up whole and that progress runs from 40 to 100 percent. It also checks that
 * getJSONObject.readJsonFromFile rejects the content. serve creates the server in each test, and
 * stopServer stops it after each one.
 */
package com.tw.jalvafen.frontialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The download that the cloud account code starts, against a local HTTP server, and its JSON reader. */
@RunWith(Host.Runner.class)
public class DownloadTest extends Host {
	/**
	 * Ten ASCII bytes, so each byte is ten percent of progress.
	 */
	private static final byte[] BODY = "0123456789".getBytes(StandardCharsets.US_ASCII);
	private HttpServer server;
	private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "agent.txt");

	/** Serves BODY, or the rest of it for a Range request. */
	private void serve() throws Exception {
		// Port 0 lets the system pick a free port; download reads it back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", exchange -> {
			exchange.getRequestBody().readAllBytes();
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Keeps only the digits of the Range header, so "bytes=4-" gives 4 and no header gives
			// 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-9/10");
			}
			// The length is what is actually sent: 10 - 4 = 6 bytes when resuming, 10 for a full
			// request.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
			OutputStream out = exchange.getResponseBody();
			out.write(BODY, from, BODY.length - from);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The messages the download posts, up to DOWNLOAD_COMPLETE. */
	private List<Message> download() throws Exception {
		List<Message> got = new ArrayList<>();
		// Messages reach this handler only when waitFor idles the main looper. Message.obtain
		// copies each one because the original is recycled after handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		new DownloadManager().downloadURL(handler, "http://127.0.0.1:" + server.getAddress().getPort() + "/file",
				new String[0], new String[0], file.getPath(), false);
		// Done once the newest message is DOWNLOAD_COMPLETE, or fails after ten seconds.
		waitFor(10, () -> !got.isEmpty() && got.get(got.size() - 1).what == DownloadManager.DOWNLOAD_COMPLETE);
		return got;
	}

	@Test
	public void resumesThePartialFile() throws Exception {
		serve();
		// Four bytes already on disk make the download resume from offset 4 with a Range request.
		Files.write(file.toPath(), Arrays.copyOf(BODY, 4));
		List<Message> got = download();
		assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
		// The completion message carries the file's path as obj.
		assertEquals(file.getPath(), got.get(got.size() - 1).obj);
		// progress in percent: 4 of 10 bytes at the start, all at the end
		assertEquals(40L, got.get(0).obj);
		// The message just before DOWNLOAD_COMPLETE is the final progress report.
		assertEquals(100L, got.get(got.size() - 2).obj);
		// the file holds no JSON object
		try {
			// "0123456789" holds no JSON object, so the reader must throw JSONException.
			getJSONObject.readJsonFromFile(file.getPath());
			fail();
		} catch (JSONException expected) {
		}
	}
}
