/*
 * Stand-in for the SDK's account, pay and market service (a game's server, not rebuilt here).
 * An in-process HTTP server on 127.0.0.1 and a free port. start() also installs the one setting
 * that sends every http and https request of the run to it: a URL stream handler factory that
 * rewrites http(s)://HOST/PATH?QUERY to http://127.0.0.1:PORT/HOST/PATH?QUERY, so the code's URLs
 * stay as written and nothing leaves this machine. Answers are computed from the request and the
 * in-memory state of the area classes (accounts, SMS codes, orders...), never canned. Payments stay
 * unpaid unless a test's own call marks them paid.
 */
package com.lorretra.xysdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ServiceStub {

	/** Handles one request; returns a String, a JSONObject, a byte[] or a Reply. */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	/** A reply with its own status and headers (for Range answers, errors...). */
	public static final class Reply {
		public final int status;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	public static final class Request {
		public final String method;
		public final String host;
		/** The original path, e.g. /v6/account.php */
		public final String path;
		public final Map<String, String> headers;
		/** Query, form and JSON-object fields merged (body over query). */
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;

		Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.headers = headers;
			this.body = body;
			parseForm(query);
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(text);
					for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
						String k = it.next();
						params.put(k, String.valueOf(json.get(k)));
					}
				} catch (Exception ignored) {
					// not JSON after all: kept as body only
				}
			} else {
				parseForm(text);
			}
		}

		private void parseForm(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The last path segment, e.g. account.php */
		public String file() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private static volatile ServiceStub current;
	private static volatile boolean handlerInstalled;

	private final HttpServer server;
	private final Map<String, Action> actions = new ConcurrentHashMap<>();
	/** Every request received, in order, for tests to inspect. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
	/** The requests received for this file and, when not null, this "action" field, in order. */
	public List<Request> requests(String file, String action) {
		List<Request> found = new ArrayList<>();
		synchronized (received) {
			for (Request r : received) {
				if (r.file().equals(file) && (action == null || action.equals(r.param("action")))) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** Action keys whose next answer is forced: for error-path tests. */
	public final Map<String, Object> forced = new ConcurrentHashMap<>();

	private ServiceStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		Areas.registerAll(this);
	}

	/** Starts a fresh stand-in (stopping the previous one) and points every URL at it. */
	public static synchronized ServiceStub start() {
		try {
			if (current != null) {
				current.stop();
			}
			current = new ServiceStub();
			System.setProperty("xysdk.service.port", String.valueOf(current.port()));
			installHandler();
			return current;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ServiceStub current() {
		return current;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		if (current == this) {
			current = null;
		}
	}

	/**
	 * Registers an action by key: the last path segment ("account.php"), or that segment, '#' and
	 * the request's "action"/"ac" field ("service.php#getgifts"), or "*.apk" for any file of that
	 * extension; the longer key wins.
	 */
	public void on(String key, Action action) {
		actions.put(key, action);
	}

	private Action find(Request r) {
		String file = r.file();
		for (String field : new String[] {"action", "ac", "a", "type"}) {
			String v = r.param(field);
			if (v != null && actions.containsKey(file + "#" + v)) {
				return actions.get(file + "#" + v);
			}
		}
		Action exact = actions.get(file);
		int dot = file.lastIndexOf('.');
		return exact != null || dot < 0 ? exact : actions.get("*" + file.substring(dot));
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		Map<String, String> extra = new LinkedHashMap<>();
		try {
			String raw = ex.getRequestURI().getRawPath();
			int slash = raw.indexOf('/', 1);
			String host = slash > 0 ? raw.substring(1, slash) : raw.substring(1);
			String path = slash > 0 ? raw.substring(slash) : "/";
			Map<String, String> headers = new LinkedHashMap<>();
			ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
			Request r = new Request(ex.getRequestMethod(), host, path, ex.getRequestURI().getRawQuery(), headers,
					readAll(ex.getRequestBody()));
			received.add(r);
			Object forcedReply = forced.remove(r.file());
			Action a = find(r);
			Object result = forcedReply != null ? forcedReply : (a == null ? new Reply(404, new byte[0]) : a.handle(r));
			if (result instanceof Reply) {
				status = ((Reply) result).status;
				out = ((Reply) result).body;
				extra.putAll(((Reply) result).headers);
			} else if (result instanceof byte[]) {
				out = (byte[]) result;
			} else {
				out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		extra.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** The setting: every http/https URL of this JVM goes to the stand-in's current port. */
	private static void installHandler() {
		if (handlerInstalled) {
			return;
		}
		try {
			final URL httpBase = new URL("http://127.0.0.1/");
			URL.setURLStreamHandlerFactory(protocol -> {
				if (!"http".equals(protocol) && !"https".equals(protocol)) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						String port = System.getProperty("xysdk.service.port");
						String file = u.getFile().isEmpty() ? "/" : u.getFile();
						return new URL(httpBase, "http://127.0.0.1:" + port + "/" + u.getHost() + file).openConnection();
					}
				};
			});
		} catch (Error alreadySet) {
			// another class loader of this JVM (a Robolectric sandbox) installed it: it reads the port property
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		handlerInstalled = true;
	}
}
