// Stand-in for the weather server that the weather code calls (https://api.service.example/dalsabex/weatherinfo;
// stubs/hosts points the name at this machine). It answers the XML of each request type from the small data set
// weather-cities.txt beside it and today's date, over TLS with the self-signed certificate weather-server.p12
// (clients trust weather-trust.p12). A city that is not in the data set gets 404. date and key are not checked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {
	public static final String PATH = "/dalsabex/weatherinfo";
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/** One city of the data set. */
	static class City {
		String code, name, day, night, windDir, sunrise, sunset, warnLevel, warnKind;
		int temp, humidity, windPower, aqi;
	}

	private final Map<String, City> cities = new LinkedHashMap<String, City>();
	private final SSLContext ssl;

	/** Loads the data set and the server key from dir (stubs/standin). */
	public WeatherServer(File dir) throws Exception {
		for (String line : Files.readAllLines(new File(dir, "weather-cities.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (line.startsWith("#") || f.length < 13) {
				continue;
			}
			City c = new City();
			c.code = f[0];
			c.name = f[1];
			c.temp = Integer.parseInt(f[2]);
			c.humidity = Integer.parseInt(f[3]);
			c.day = f[4];
			c.night = f[5];
			c.windDir = f[6];
			c.windPower = Integer.parseInt(f[7]);
			c.sunrise = f[8];
			c.sunset = f[9];
			c.aqi = Integer.parseInt(f[10]);
			c.warnLevel = f[11];
			c.warnKind = f[12];
			cities.put(c.code, c);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "weather-server.p12"))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
	}

	public void start(int port) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		City city = cities.get(query.get("weather_id"));
		String body = city == null ? null : answer(city, query.get("type"));
		byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(city == null ? 404 : body == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The XML body for one request type, or null for a type the server does not know. */
	String answer(City c, String type) {
		LocalDate today = LocalDate.now();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		switch (type == null ? "" : type) {
		case "0": // five days from today, a day and a night half each
			for (int d = 0; d < 5; d++) {
				forecast(xml, c, today.plusDays(d), true);
				forecast(xml, c, today.plusDays(d), false);
			}
			break;
		case "1": // the night before yesterday, then yesterday and today
			forecast(xml, c, today.minusDays(2), false);
			for (int d = -1; d <= 0; d++) {
				forecast(xml, c, today.plusDays(d), true);
				forecast(xml, c, today.plusDays(d), false);
			}
			break;
		case "2": // the next 24 hours
			xml.append("<city n=\"").append(c.name).append("\">");
			LocalDateTime hour = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
			for (int h = 1; h <= 24; h++) {
				LocalDateTime t = hour.plusHours(h);
				double temp = hourTemp(c, t.getHour());
				xml.append("<step t=\"").append(t.format(TIME)).append("\"><temperature>").append(temp)
						.append("</temperature><feelsLike>").append(feel(temp, c.humidity)).append("</feelsLike><icon>")
						.append(t.getHour() >= 8 && t.getHour() < 20 ? c.day : c.night).append("</icon></step>");
			}
			xml.append("</city>");
			break;
		case "3":
		case "4":
			index(xml, c, today);
			break;
		case "5":
			int pm25 = c.aqi * 3 / 4;
			element(xml.append("<站点名称 n=\"").append(c.name).append("\">"), "起报时间", hourNow())
					.append("<PM2.5>").append(pm25).append("</PM2.5>");
			element(xml, "AQI", c.aqi);
			element(xml, "PM10", pm25 * 3 / 2);
			element(xml, "SO2", c.aqi / 8);
			element(xml, "NO2", c.aqi / 3);
			element(xml, "CO", c.aqi / 50);
			element(xml, "O3", c.aqi / 2);
			element(xml, "污染级别", grade(c.aqi));
			element(xml, "级别颜色", color(c.aqi));
			element(xml, "影响", c.aqi <= 100 ? "空气质量可接受" : "易感人群症状有轻度加剧");
			element(xml, "建议", c.aqi <= 100 ? "各类人群可正常活动" : "儿童、老年人应减少户外活动");
			element(xml, "排名", rank(c));
			xml.append("</站点名称>");
			break;
		case "6": // the last seven days
			for (int d = -6; d <= 0; d++) {
				aqi(xml, c, today.plusDays(d).atTime(8, 0), c.aqi + 5 * d);
			}
			break;
		case "7": // the last 24 hours
			LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
			for (int h = -23; h <= 0; h++) {
				aqi(xml, c, now.plusHours(h), c.aqi + h / 2);
			}
			break;
		case "8":
		case "9":
			List<City> ranked = ranking();
			for (int i = 0; i < Math.min(10, ranked.size()); i++) {
				City r = ranked.get("8".equals(type) ? i : ranked.size() - 1 - i);
				aqi(xml, r, LocalDateTime.now().withMinute(0).withSecond(0).withNano(0), r.aqi);
			}
			break;
		case "10":
			element(xml.append("<站点名称 n=\"").append(c.name).append("\">"), "起报时间", hourNow());
			element(xml, "温度", c.temp);
			element(xml, "湿度", c.humidity);
			element(xml, "天气现象", c.day);
			element(xml, "体感温度", feel(c.temp, c.humidity));
			xml.append("</站点名称>");
			break;
		case "11":
			if (!"-".equals(c.warnLevel)) {
				xml.append("<预警>");
				element(xml, "发布时间", today.atTime(6, 0).format(TIME));
				element(xml, "预警状态", "发布");
				element(xml, "影响城市", c.name);
				element(xml, "预警等级", c.warnLevel);
				element(xml, "预警标题", c.name + "市气象台发布" + c.warnKind + c.warnLevel + "预警");
				element(xml, "预警内容", "预计今天" + c.name + "有" + c.warnKind + "，请注意防范。");
				xml.append("</预警>");
			}
			break;
		default:
			return null;
		}
		return xml.append("</root>").toString();
	}

	private void forecast(StringBuilder xml, City c, LocalDate date, boolean day) {
		int max = c.temp + date.getDayOfYear() % 3 - 1;
		xml.append("<预报 t=\"").append(date.atTime(day ? 8 : 20, 0).format(TIME)).append("\">");
		element(xml, "城市", c.name);
		element(xml, "温度", day ? max : max - 8);
		element(xml, "风向", c.windDir);
		element(xml, "风力", c.windPower);
		element(xml, "农历", "");
		element(xml, "星期", WEEK[date.getDayOfWeek().getValue() - 1]);
		element(xml, "节日", "");
		element(xml, "日落时间", c.sunset);
		element(xml, "日出时间", c.sunrise);
		element(xml, "天气现象", day ? c.day : c.night);
		xml.append("</预报>");
	}

	private void index(StringBuilder xml, City c, LocalDate today) {
		int weather = Integer.parseInt(c.day.split(",")[0]);
		boolean wet = weather >= 3 && weather <= 19;
		xml.append("<站点名 n=\"").append(c.name).append("\">");
		element(xml, "起报时间", today.atTime(8, 0).format(TIME));
		advice(xml, "穿衣指数", c.temp >= 28 ? "宜穿短袖" : c.temp >= 20 ? "宜穿薄外套" : c.temp >= 10 ? "宜穿夹克" : "宜穿棉衣");
		advice(xml, "钓鱼指数", !wet && c.windPower <= 3 ? "适宜" : "不宜");
		advice(xml, "感冒指数", c.temp >= 15 ? "少发" : "较易发");
		advice(xml, "晾晒指数", wet ? "不宜" : "适宜");
		advice(xml, "化妆指数", c.humidity < 40 ? "保湿" : "控油");
		advice(xml, "紫外线强度指数", weather == 0 ? "强" : weather == 1 ? "中等" : "弱");
		advice(xml, "洗车指数", wet ? "不宜" : "适宜");
		advice(xml, "运动指数", wet || c.aqi > 100 ? "较不宜" : "适宜");
		advice(xml, "雨伞指数", wet ? "带伞" : "不带伞");
		xml.append("</站点名>");
	}

	private void advice(StringBuilder xml, String index, String advice) {
		element(xml.append('<').append(index).append('>'), "建议", advice).append("</").append(index).append('>');
	}

	private void aqi(StringBuilder xml, City c, LocalDateTime time, int aqi) {
		element(xml.append("<站点名称 n=\"").append(c.name).append("\">"), "起报时间", time.format(TIME));
		element(xml, "AQI", aqi);
		element(xml, "排名", rank(c));
		xml.append("</站点名称>");
	}

	/** The cities from the cleanest air to the worst. */
	private List<City> ranking() {
		List<City> ranked = new ArrayList<City>(cities.values());
		ranked.sort((a, b) -> a.aqi - b.aqi);
		return ranked;
	}

	private int rank(City c) {
		return ranking().indexOf(c) + 1;
	}

	private static double hourTemp(City c, int hour) {
		return Math.round((c.temp - 4 + 4 * Math.sin((hour - 8) * Math.PI / 12)) * 10) / 10.0;
	}

	private static double feel(double temp, int humidity) {
		return Math.round((temp + (humidity - 50) / 10.0) * 10) / 10.0;
	}

	private static String grade(int aqi) {
		return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : "重度污染";
	}

	private static String color(int aqi) {
		return aqi <= 50 ? "绿色" : aqi <= 100 ? "黄色" : aqi <= 150 ? "橙色" : "红色";
	}

	private static String hourNow() {
		return LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).format(TIME);
	}

	private static StringBuilder element(StringBuilder xml, String name, Object value) {
		return xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
	}

	/** Serves on port 443 (or the first argument) from the directory stubs/standin (or the second). */
	public static void main(String[] args) throws Exception {
		WeatherServer server = new WeatherServer(new File(args.length > 1 ? args[1] : "stubs/standin"));
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		System.out.println("weather stand-in serving https://api.service.example" + PATH);
	}
}
