// Stand-in for the Zaker news server (iphone.myzaker.com, port 80; stubs/hosts points the name at
// this machine): the partner channel feed, each channel's article list, the article pages and the
// images, all made from the data set in stubs/standin/zaker/channels.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Pages (GET):
 * <ul>
 * <li>/zaker/apps_telecom.php?for=neusoft: the channels {data:{list:[{pk,title,api_url}]}}; another
 * partner gets stat 0 and no data.</li>
 * <li>/zaker/blog.php?app_id=PK[&nt=N]: page N (from 1, 10 articles a page) of the channel's articles
 * {data:{next_url,list:[{pk,title,date,category,author_name,thumbnail_pic_m,thumbnail_pic_w,
 * thumbnail_pic_h,url}]}}; next_url names the next page ("&nt=N+1&since_date=…") or is empty; an
 * unknown channel gets stat 0 and no data.</li>
 * <li>/article/PK.html: the article page: title (news_template_03_titleContent), author and time
 * (news_template_03_AuthorAndTime), and in "content" a paragraph per text and per image
 * ({"img": name} as data-original with width and height, {"src": name} as a plain src).</li>
 * <li>/img/NAME_WxH.png: a W x H image (480 x 360 when the name has no size).</li>
 * </ul>
 * Start: {@code main([port])} (default 80); the data set is the system property standin.zaker
 * (default stubs/standin/zaker/channels.json). The server listens on the address
 * iphone.myzaker.com resolves to.
 */
public class ZakerServer {
	public static final String HOST = "iphone.myzaker.com";
	private static final int PAGE = 10;
	private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.png$");

	private final HttpServer server;
	private final JsonArray channels;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Zaker stand-in listening on " + HOST + ":" + port);
	}

	public static ZakerServer start(int port) throws IOException {
		return new ZakerServer(new File(System.getProperty("standin.zaker", "stubs/standin/zaker/channels.json")),
				port);
	}

	private ZakerServer(File file, int port) throws IOException {
		Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
		try {
			channels = JsonParser.parseReader(reader).getAsJsonArray();
		} finally {
			reader.close();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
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
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println("Zaker stand-in: " + path + "?" + exchange.getRequestURI().getRawQuery());
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if ("/zaker/apps_telecom.php".equals(path)) {
			sendJson(exchange, "neusoft".equals(query.get("for")) ? channelFeed(base) : null);
		} else if ("/zaker/blog.php".equals(path)) {
			JsonObject channel = find(channels, query.get("app_id"));
			int page = query.containsKey("nt") ? Integer.parseInt(query.get("nt")) : 1;
			sendJson(exchange, channel == null ? null : articleList(channel, page, base));
		} else if (path.startsWith("/article/") && path.endsWith(".html")) {
			String pk = path.substring("/article/".length(), path.length() - ".html".length());
			for (JsonElement channel : channels) {
				JsonObject article = find(channel.getAsJsonObject().getAsJsonArray("articles"), pk);
				if (article != null) {
					send(exchange, 200, "text/html; charset=utf-8", page(article, base).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			int[] size = size(path);
			send(exchange, 200, "image/png", image(path, size[0], size[1]));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject channelFeed(String base) {
		JsonArray list = new JsonArray();
		for (JsonElement e : channels) {
			JsonObject channel = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("pk", channel.get("pk"));
			item.add("title", channel.get("title"));
			item.addProperty("api_url", base + "/zaker/blog.php?app_id=" + channel.get("pk").getAsString() + "&for=neusoft");
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}

	private JsonObject articleList(JsonObject channel, int page, String base) {
		JsonArray articles = channel.getAsJsonArray("articles");
		JsonArray list = new JsonArray();
		int end = Math.min(articles.size(), page * PAGE);
		for (int i = (page - 1) * PAGE; i < end; i++) {
			JsonObject article = articles.get(i).getAsJsonObject();
			JsonObject item = new JsonObject();
			for (String key : new String[] { "pk", "title", "date", "author_name" }) {
				item.add(key, article.get(key));
			}
			item.add("category", channel.get("title"));
			String thumb = article.has("thumb") ? article.get("thumb").getAsString() : null;
			int[] size = thumb == null ? null : size(thumb);
			item.addProperty("thumbnail_pic_m", thumb == null ? "" : base + "/img/" + thumb);
			item.addProperty("thumbnail_pic_w", thumb == null ? "" : String.valueOf(size[0]));
			item.addProperty("thumbnail_pic_h", thumb == null ? "" : String.valueOf(size[1]));
			item.addProperty("url", base + "/article/" + article.get("pk").getAsString() + ".html");
			list.add(item);
		}
		String next = "";
		if (end < articles.size()) {
			long since;
			try {
				since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(articles.get(end - 1).getAsJsonObject().get("date").getAsString()).getTime() / 1000;
			} catch (java.text.ParseException e) {
				since = 0;
			}
			next = base + "/zaker/blog.php?app_id=" + channel.get("pk").getAsString() + "&for=neusoft&nt=" + (page + 1)
					+ "&since_date=" + since;
		}
		JsonObject data = new JsonObject();
		data.addProperty("next_url", next);
		data.add("list", list);
		return data;
	}

	private static String page(JsonObject article, String base) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(escape(article.get("title").getAsString())).append("</title></head><body>")
				.append("<h1 id=\"news_template_03_titleContent\">").append(escape(article.get("title").getAsString()))
				.append("</h1><div id=\"news_template_03_AuthorAndTime\">")
				.append(escape(article.get("author_name").getAsString())).append("<span>")
				.append(escape(article.get("date").getAsString())).append("</span></div><div id=\"content\">");
		for (JsonElement part : article.getAsJsonArray("body")) {
			html.append("<p>");
			if (part.isJsonPrimitive()) {
				html.append(escape(part.getAsString()));
			} else if (part.getAsJsonObject().has("img")) {
				String name = part.getAsJsonObject().get("img").getAsString();
				int[] size = size(name);
				html.append("<img data-original=\"").append(base).append("/img/").append(name).append("\" width=\"")
						.append(size[0]).append("\" height=\"").append(size[1]).append("\">");
			} else {
				html.append("<img src=\"").append(base).append("/img/")
						.append(part.getAsJsonObject().get("src").getAsString()).append("\">");
			}
			html.append("</p>");
		}
		return html.append("</div></body></html>").toString();
	}

	private static JsonObject find(JsonArray array, String pk) {
		for (JsonElement e : array) {
			if (e.getAsJsonObject().get("pk").getAsString().equals(pk)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int[] size(String name) {
		Matcher m = SIZE.matcher(name);
		return m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) } : new int[] { 480, 360 };
	}

	private static byte[] image(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(Math.min(width, 2000), Math.min(height, 2000), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void sendJson(HttpExchange exchange, JsonObject data) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("stat", data == null ? 0 : 1);
		answer.addProperty("msg", data == null ? "not found" : "ok");
		if (data != null) {
			answer.add("data", data);
		}
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
