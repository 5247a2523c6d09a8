/*
 * Posts cloud requests as JSON over HTTP and delivers their outcome on the main thread. send
 * queues work on a single worker thread, so a queue's requests run one at a time, in order.
 * exchange writes the body, reads the whole reply, stores the result code and lets the request
 * parse the rest. Any failure sets resultCode to -1, and the callback then gets errCode -1 instead
 * of 0.
 */
package com.lorbemex.suv.cloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends cloud requests one after another on a worker thread, as JSON posted to the server
 * address, and hands each answered request to its callback on the main thread.
 */
public class CloudRequestQueue {
	private static final int TIMEOUT = 10000;
	/**
	 * One thread per queue instance; requests sent through different queues can run in parallel.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	private String serverAddress;

	/** The base address, such as "http://host:9999". */
	public void setServerAddress(String baseUrl) {
		serverAddress = baseUrl;
	}

	public void send(final CloudResponse request) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// The network exchange runs on the worker because Android forbids network calls on
				// the main thread.
				final int errCode = exchange(request);
				main.post(new Runnable() {
					@Override
					public void run() {
						// A request built without a callback is still sent; only the notice is
						// skipped.
						if (request.callback != null)
							request.callback.onResponse(request, errCode);
					}
				});
			}
		});
	}

	private int exchange(CloudResponse request) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress + request.path()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toJson().toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at the end of the stream, reusing one 4096-byte buffer.
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			// A reply without an integer "result" throws and counts as a failure, as does an HTTP
			// error status, which makes getInputStream throw.
			request.resultCode = reply.getInt("result");
			request.parse(reply);
			return 0;
		} catch (Exception e) {
			// Forced back to -1 even if the server's result was already stored, so callers see no
			// result after any failure.
			request.resultCode = -1;
			return -1;
		}
	}
}
