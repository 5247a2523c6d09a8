package com.lorbemex.suv.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud server: HTTP on 127.0.0.1 answering the app's JSON requests from what it
 * keeps in memory: accounts with their devices, the phones registered for push per account, each
 * account's alarm subscriptions, and the password mails it sent.
 */
public final class CloudServer implements HttpHandler {
	/** An account. */
	static final class Account {
		String password;
		String email;
		int id;
		JSONArray devices = new JSONArray();
		final Set<String> phones = new HashSet<String>();
		/** Alarm types by "deviceID/channel". */
		final Map<String, Integer> subscriptions = new HashMap<String, Integer>();
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/** The mails sent: {e-mail, password}. */
	public final List<String[]> mails = new ArrayList<String[]>();
	/** When set, password mails time out. */
	public boolean mailTimeout;

	public CloudServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address the app is pointed at. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The phones to push an alarm of this device, channel and type to. */
	public synchronized List<String> phonesFor(String deviceId, int channel, int type) {
		List<String> phones = new ArrayList<String>();
		for (Account account : accounts.values()) {
			Integer types = account.subscriptions.get(deviceId + "/" + channel);
			if (types != null && (types & (1 << (type - 1))) != 0)
				phones.addAll(account.phones);
		}
		return phones;
	}

	/** The devices uploaded to an account. */
	public synchronized JSONArray devicesOf(String userName) {
		return accounts.get(userName).devices;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			reply = answer(exchange.getRequestURI().getPath(), new JSONObject(body.toString("UTF-8")));
		} catch (JSONException e) {
			reply = new JSONObject();
		}
		byte[] out = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(reply.length() == 0 ? 400 : 200, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
		if (path.equals("/register")) {
			String name = request.getString("userName");
			if (accounts.containsKey(name))
				return result(0);
			Account account = new Account();
			account.password = request.getString("password");
			account.email = request.getString("email");
			account.id = accounts.size() + 1;
			accounts.put(name, account);
			return result(1);
		} else if (path.equals("/login")) {
			Account account = accounts.get(request.getString("userName"));
			if (account == null || !account.password.equals(request.getString("password")))
				return result(3009);
			return result(3008).put("userId", account.id).put("devices", account.devices);
		} else if (path.equals("/retrievePassword")) {
			for (Account account : accounts.values()) {
				if (account.email.equals(request.getString("email"))) {
					if (mailTimeout)
						return result(4005);
					mails.add(new String[] { account.email, account.password });
					return result(4004);
				}
			}
			return result(4003);
		}
		Account account = byId(request.getInt("userId"));
		if (path.equals("/syncDevices")) {
			if (account == null)
				return result(606);
			account.devices = request.getJSONArray("devices");
			return result(603);
		} else if (path.equals("/pushRegister")) {
			if (account == null)
				return result(1);
			account.phones.add(request.getString("platUserId"));
			return result(0);
		}
		if (account == null || account.phones.isEmpty())
			return result(1);
		String device = request.getString("deviceID");
		long channels = request.getLong("channelMask");
		if (path.equals("/pushQuery")) {
			Integer types = null;
			for (int channel = 1; channel <= 32 && types == null; channel++) {
				if ((channels & (1L << (channel - 1))) != 0)
					types = account.subscriptions.get(device + "/" + channel);
			}
			return result(0).put("pushMask", types == null ? 0 : types);
		} else if (path.equals("/pushSet")) {
			for (int channel = 1; channel <= 32; channel++) {
				if ((channels & (1L << (channel - 1))) != 0)
					account.subscriptions.put(device + "/" + channel, request.getInt("alarmTypeMask"));
			}
			return result(0);
		}
		return new JSONObject();
	}

	private Account byId(int id) {
		for (Account account : accounts.values()) {
			if (account.id == id)
				return account;
		}
		return null;
	}

	private static JSONObject result(int code) throws JSONException {
		return new JSONObject().put("result", code);
	}
}
