package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app-store server that the assistant's store client (DownLoadApi) calls at
 * www.appstore.example:8100 (pointed at this machine by stubs/hosts). It answers from the data set
 * in stubs/standin/appstore (apps.json: the apps and which factory and car type is offered which;
 * versions.json: the versions per version id; files/: icons, screenshots and packages):
 * <ul>
 * <li>GET /app/list?factory=&type= : the catalogue of that car type (sizes from the files, URLs on
 * the host asked, amounts with the downloads counted); an unknown factory or type answers 404.</li>
 * <li>GET /app/version?id= : the version behind a version id; unknown ids answer 404.</li>
 * <li>GET /app/disable : always "true" (the licence check stays in force).</li>
 * <li>GET /app/downloadCount?appId= : counts one download, answers the app's new amount.</li>
 * <li>GET /app/useCount?appId= : counts one use of any app id, answers its new count.</li>
 * <li>POST /app/data?appId=, body data (Base64) : keeps the bytes under the app id, answers how
 * many it holds for it; a body that isn't Base64 answers 400.</li>
 * <li>POST /user/smsCode, body phone : an 11-digit number gets a new 6-digit code, printed as the
 * text message; other numbers answer 400.</li>
 * <li>POST /user/advice, body phone, type, content, qq, user, os, area : keeps the feedback,
 * answers how many it holds; empty content answers 400.</li>
 * <li>GET /car/t15tInfo : the T15T car's catalogue (ids and names) and, where versions.json has
 * one (car package applink_T15T.7z), its link package's version.</li>
 * <li>POST /car/info, body info (JSON) : keeps each record of its info array, answers how many it
 * took; JSON that doesn't parse answers 400.</li>
 * <li>GET /files/NAME : a file, with Range (206), 416 past its end, and no Content-Disposition.</li>
 * </ul>
 * Start: {@code main([port])}; the data directory is the system property standin.appstore
 * (default stubs/standin/appstore, relative to the project). Tests may slow the files down
 * ({@link #setRate}) and publish new versions ({@link #publish}).
 */
public class AppStoreServer {
	private final HttpServer server;
	private final File filesDir;
	private final JsonObject apps;
	private final JsonArray versions;
	private final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> uses = new ConcurrentHashMap<String, Integer>();
	private final Map<String, ByteArrayOutputStream> data = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final List<Map<String, String>> advice = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<JsonObject> carRecords = new CopyOnWriteArrayList<JsonObject>();
	private final SecureRandom random = new SecureRandom();
	private volatile int rate;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8100;
		start(port);
		System.out.println("app store stand-in listening on port " + port);
	}

	public static AppStoreServer start(int port) throws IOException {
		File dir = new File(System.getProperty("standin.appstore", "stubs/standin/appstore"));
		return new AppStoreServer(dir, port);
	}

	private AppStoreServer(File dir, int port) throws IOException {
		filesDir = new File(dir, "files");
		apps = read(new File(dir, "apps.json")).getAsJsonObject();
		versions = read(new File(dir, "versions.json")).getAsJsonArray();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", "server error");
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	/** For tests: files are sent at this many bytes a second, as over a slow line (0: at once). */
	public void setRate(int bytesPerSecond) {
		rate = bytesPerSecond;
	}

	/**
	 * For tests: the store publishes a new version of an app (by app id), or behind a version id
	 * with the version's phone package (a file name of files/).
	 */
	public void publish(String id, String version, String phoneFile) {
		JsonObject entry = version(id);
		if (entry != null) {
			entry.addProperty("versionCode", version);
			entry.addProperty("phone", phoneFile);
		} else {
			app(id).addProperty("version", version);
		}
	}

	/** For tests: the uses counted of an app id. */
	public int uses(String appId) {
		Integer n = uses.get(appId);
		return n == null ? 0 : n;
	}

	/** For tests: the bytes held for an app id. */
	public byte[] data(String appId) {
		ByteArrayOutputStream bytes = data.get(appId);
		return bytes == null ? new byte[0] : bytes.toByteArray();
	}

	/** For tests: the code last sent to a phone number, or null. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** For tests: the feedback held, each with its fields. */
	public List<Map<String, String>> advice() {
		return advice;
	}

	/** For tests: the car records held. */
	public List<JsonObject> carRecords() {
		return carRecords;
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if ("/app/list".equals(path)) {
			JsonArray ids = catalogue(query.get("factory"), query.get("type"));
			if (ids == null) {
				send(exchange, 404, "application/json", "{\"status\":\"1\",\"message\":\"no catalogue for "
						+ query.get("factory") + " " + query.get("type") + "\"}");
				return;
			}
			JsonArray result = new JsonArray();
			for (JsonElement id : ids) {
				result.add(appEntry(app(id.getAsString()), base));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "0");
			answer.add("result", result);
			send(exchange, 200, "application/json", answer.toString());
		} else if ("/app/version".equals(path)) {
			JsonObject version = version(query.get("id"));
			if (version == null) {
				send(exchange, 404, "application/json", "{\"status\":\"1\",\"message\":\"no version id "
						+ query.get("id") + "\"}");
				return;
			}
			send(exchange, 200, "application/json", versionEntry(version, base).toString());
		} else if ("/app/disable".equals(path)) {
			send(exchange, 200, "text/plain", "true");
		} else if ("/app/downloadCount".equals(path)) {
			JsonObject app = app(query.get("appId"));
			if (app == null) {
				send(exchange, 404, "text/plain", "unknown app " + query.get("appId"));
				return;
			}
			synchronized (downloads) {
				Integer n = downloads.get(query.get("appId"));
				downloads.put(query.get("appId"), n == null ? 1 : n + 1);
			}
			send(exchange, 200, "text/plain", amount(app));
		} else if ("/app/useCount".equals(path)) {
			int n;
			synchronized (uses) {
				n = uses(query.get("appId")) + 1;
				uses.put(query.get("appId"), n);
			}
			send(exchange, 200, "text/plain", String.valueOf(n));
		} else if ("/app/data".equals(path)) {
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(form(exchange).get("data"));
			} catch (RuntimeException e) {
				send(exchange, 400, "text/plain", "data is not Base64");
				return;
			}
			int held;
			synchronized (data) {
				ByteArrayOutputStream kept = data.get(query.get("appId"));
				if (kept == null) {
					kept = new ByteArrayOutputStream();
					data.put(query.get("appId"), kept);
				}
				kept.write(bytes, 0, bytes.length);
				held = kept.size();
			}
			send(exchange, 200, "text/plain", String.valueOf(held));
		} else if ("/user/smsCode".equals(path)) {
			String phone = form(exchange).get("phone");
			if (phone == null || !phone.matches("[0-9]{11}")) {
				send(exchange, 400, "application/json", "{\"status\":\"1\",\"message\":\"bad phone number\"}");
				return;
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("app store: text to " + phone + ": code " + code);
			send(exchange, 200, "application/json", "{\"status\":\"0\"}");
		} else if ("/user/advice".equals(path)) {
			Map<String, String> form = form(exchange);
			if (form.get("content") == null || form.get("content").isEmpty()) {
				send(exchange, 400, "application/json", "{\"status\":\"1\",\"message\":\"no content\"}");
				return;
			}
			advice.add(form);
			send(exchange, 200, "application/json", "{\"status\":\"0\",\"count\":" + advice.size() + "}");
		} else if ("/car/t15tInfo".equals(path)) {
			JsonObject answer = new JsonObject();
			answer.addProperty("type", "T15T");
			JsonArray result = new JsonArray();
			for (Map.Entry<String, JsonElement> factory : apps.getAsJsonObject("catalogues").entrySet()) {
				JsonArray ids = catalogue(factory.getKey(), "T15T");
				for (JsonElement id : ids == null ? new JsonArray() : ids) {
					JsonObject app = new JsonObject();
					app.add("appId", id);
					app.add("name", app(id.getAsString()).get("name"));
					result.add(app);
				}
			}
			answer.add("apps", result);
			for (JsonElement version : versions) {
				JsonElement car = version.getAsJsonObject().get("car");
				if (car != null && car.getAsString().equals("applink_T15T.7z")) {
					answer.add("linkVersion", version.getAsJsonObject().get("versionCode"));
				}
			}
			send(exchange, 200, "application/json", answer.toString());
		} else if ("/car/info".equals(path)) {
			List<JsonObject> taken = new ArrayList<JsonObject>();
			try {
				for (JsonElement record : JsonParser.parseString(form(exchange).get("info")).getAsJsonObject()
						.getAsJsonArray("info")) {
					taken.add(record.getAsJsonObject());
				}
			} catch (RuntimeException e) {
				send(exchange, 400, "application/json", "{\"status\":\"1\",\"message\":\"info is not car info JSON\"}");
				return;
			}
			carRecords.addAll(taken);
			send(exchange, 200, "application/json", "{\"status\":\"0\",\"count\":" + taken.size() + "}");
		} else if (path.startsWith("/files/")) {
			sendFile(exchange, path.substring("/files/".length()));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private JsonArray catalogue(String factory, String type) {
		JsonObject catalogues = apps.getAsJsonObject("catalogues");
		if (factory == null || type == null || !catalogues.has(factory)
				|| !catalogues.getAsJsonObject(factory).has(type)) {
			return null;
		}
		return catalogues.getAsJsonObject(factory).getAsJsonArray(type);
	}

	private JsonObject app(String appId) {
		for (JsonElement e : apps.getAsJsonArray("apps")) {
			if (e.getAsJsonObject().get("appId").getAsString().equals(appId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject version(String id) {
		for (JsonElement e : versions) {
			for (JsonElement i : e.getAsJsonObject().getAsJsonArray("ids")) {
				if (i.getAsString().equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private String amount(JsonObject app) {
		Integer n = downloads.get(app.get("appId").getAsString());
		return String.valueOf(Integer.parseInt(app.get("amount").getAsString()) + (n == null ? 0 : n));
	}

	private JsonObject appEntry(JsonObject app, String base) {
		JsonObject entry = new JsonObject();
		for (String key : new String[] { "appId", "name", "version", "author", "detailInfo", "grade", "summary" }) {
			entry.add(key, app.get(key));
		}
		entry.addProperty("amount", amount(app));
		JsonObject phone = packageEntry(app.getAsJsonObject("phone"), base);
		JsonObject car = packageEntry(app.getAsJsonObject("car"), base);
		long size = 0;
		for (JsonObject p : new JsonObject[] { phone, car }) {
			if (p.has("size")) {
				size += Long.parseLong(p.get("size").getAsString());
			}
		}
		entry.addProperty("size", String.valueOf(size));
		String icon = base + "/files/" + app.get("icon").getAsString();
		JsonObject iconPath = new JsonObject();
		iconPath.addProperty("phone", icon);
		iconPath.addProperty("car", icon);
		entry.add("iconPath", iconPath);
		JsonArray images = new JsonArray();
		for (JsonElement pair : app.getAsJsonArray("images")) {
			JsonObject image = new JsonObject();
			image.addProperty("simple", base + "/files/" + pair.getAsJsonArray().get(0).getAsString());
			image.addProperty("detail", base + "/files/" + pair.getAsJsonArray().get(1).getAsString());
			images.add(image);
		}
		entry.add("phoneImage", images);
		entry.add("carImage", images);
		JsonObject packageInfo = new JsonObject();
		packageInfo.add("phone", phone);
		packageInfo.add("car", car);
		entry.add("packageInfo", packageInfo);
		return entry;
	}

	/** A package of apps.json ({file, processName}) as the client sees it; {} for none. */
	private JsonObject packageEntry(JsonObject pkg, String base) {
		JsonObject entry = new JsonObject();
		if (pkg != null) {
			String file = pkg.get("file").getAsString();
			entry.addProperty("packageName", file);
			entry.addProperty("processName", pkg.get("processName").getAsString());
			entry.addProperty("url", base + "/files/" + file);
			entry.addProperty("size", String.valueOf(new File(filesDir, file).length()));
		}
		return entry;
	}

	private JsonObject versionEntry(JsonObject version, String base) {
		JsonObject entry = new JsonObject();
		entry.add("versionCode", version.get("versionCode"));
		String[][] parts = { { "phone", "phoneAppUrl", "phonePackSize" }, { "car", "carAppUrl", "carPackSize" } };
		for (String[] part : parts) {
			String file = version.has(part[0]) ? version.get(part[0]).getAsString() : null;
			entry.addProperty(part[1], file == null ? "" : base + "/files/" + file);
			entry.addProperty(part[2], file == null ? "0" : String.valueOf(new File(filesDir, file).length()));
		}
		entry.add("detailInfo", version.get("detailInfo"));
		entry.add("packageName", version.get("sdk"));
		return entry;
	}

	private void sendFile(HttpExchange exchange, String name) throws IOException {
		File file = new File(filesDir, name);
		if (!file.getName().equals(name) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		long size = file.length();
		long start = 0;
		long end = size - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring("bytes=".length()).split("-", -1);
			start = Long.parseLong(bounds[0].trim());
			if (bounds.length > 1 && bounds[1].trim().length() > 0) {
				end = Math.min(end, Long.parseLong(bounds[1].trim()));
			}
			if (start >= size || start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
				log(exchange, 416);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
		}
		int code = range != null && range.startsWith("bytes=") ? 206 : 200;
		exchange.getResponseHeaders().set("Content-Type", contentType(name));
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		log(exchange, code);
		exchange.sendResponseHeaders(code, end - start + 1);
		InputStream in = new FileInputStream(file);
		OutputStream out = exchange.getResponseBody();
		try {
			in.skip(start);
			byte[] buf = new byte[8192];
			long left = end - start + 1;
			int len;
			while (left > 0 && (len = in.read(buf, 0, (int) Math.min(rate > 0 ? Math.max(1, rate / 20) : buf.length, left))) != -1) {
				out.write(buf, 0, len);
				left -= len;
				if (rate > 0) {
					out.flush();
					sleep(50);
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static void sleep(long millis) throws IOException {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (name.endsWith(".7z")) {
			return "application/x-7z-compressed";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		log(exchange, code);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void log(HttpExchange exchange, int code) {
		System.out.println("app store: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
	}

	/** The request's form body (application/x-www-form-urlencoded). */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		return query(body.toString("UTF-8"));
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
							URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static JsonElement read(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			return new Gson().fromJson(reader, JsonElement.class);
		} finally {
			reader.close();
		}
	}
}
