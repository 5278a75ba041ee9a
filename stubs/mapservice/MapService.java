/*
 * Stand-in for the static map service that map.Map asks (a renderer, not rebuilt): a plain HTTP
 * server, reached as the JVM's HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort). Each request gets
 * an image of the asked size and format in one flat colour, with the marker drawn where the asked
 * centre, zoom and Map's own scale put it. No streets are drawn.
 * Run: java mapservice.MapService PORT
 */
package mapservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MapService {
	/** Pixels per degree at zoom 0, as map.Map draws them. */
	static final double PIX_PER_DEG_LAT = 1.27377717391, PIX_PER_DEG_LON = 0.71455810546875;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", MapService::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static void answer(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		try {
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			body = render(params);
			exchange.getResponseHeaders().set("Content-Type", "image/" + format(params));
			exchange.getResponseHeaders().set("Connection", "close");
		} catch (RuntimeException e) {
			body = ("Bad request: " + e).getBytes("UTF-8");
			status = 400;
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> query(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return params;
	}

	static String format(Map<String, String> params) {
		String format = params.containsKey("format") ? params.get("format") : "png";
		return format.equals("jpg") ? "jpeg" : format;
	}

	/** The image for one request's parameters, encoded in its format. */
	static byte[] render(Map<String, String> params) throws IOException {
		String[] size = params.get("size").split("x");
		int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEFEBE0));
		g.fillRect(0, 0, w, h);
		if (params.containsKey("markers")) {
			String[] center = params.get("center").split(",");
			String[] marker = params.get("markers").split(",");
			double scale = Math.pow(2, Integer.parseInt(params.get("zoom")));
			int x = (int) Math.round(w / 2.0 + (Double.parseDouble(marker[1]) - Double.parseDouble(center[1]))
					* scale * PIX_PER_DEG_LON);
			int y = (int) Math.round(h / 2.0 - (Double.parseDouble(marker[0]) - Double.parseDouble(center[0]))
					* scale * PIX_PER_DEG_LAT);
			g.setColor(Color.BLUE);
			g.fillOval(x - 5, y - 5, 11, 11);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, format(params), out))
			throw new IllegalArgumentException("format " + params.get("format"));
		return out.toByteArray();
	}
}
