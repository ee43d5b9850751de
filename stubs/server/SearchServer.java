// A small stand-in for the image-search web service the app calls, for running and testing on
// this machine: it answers searches from the image files in a folder and serves them.
// Run: java stubs/server/SearchServer.java [port] [folder]  (defaults 8080, stubs/server/images)
// Tests: HttpServer s = SearchServer.start(0, "stubs/server/images"); ... s.stop(0);
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SearchServer implements HttpHandler {
	static final String[] COLORS = {"black", "blue", "brown", "gray", "green", "orange", "pink",
			"purple", "red", "teal", "white", "yellow"};
	static final int[] RGB = {0x000000, 0x0000ff, 0x8b4513, 0x808080, 0x008000, 0xffa500,
			0xffc0cb, 0x800080, 0xff0000, 0x008080, 0xffffff, 0xffff00};
	static final String[] SIZES = {"icon", "small", "medium", "large", "xlarge", "xxlarge", "huge"};
	static final int[] LIMITS = {64, 256, 640, 1024, 1600, 2560};
	static final String EXTS = " jpg jpeg png gif bmp ";

	private final File mDir;

	SearchServer(File dir) {
		mDir = dir;
	}

	public static void main(String[] a) throws IOException {
		String dir = a.length > 1 ? a[1] : "stubs/server/images";
		HttpServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, dir);
		System.out.println("Image search stand-in listening on http://localhost:"
				+ s.getAddress().getPort() + "/ with images from " + dir);
	}

	/** Starts the server on port (0: a free one) for the images in folder; stop it with stop(0). */
	public static HttpServer start(int port, String folder) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
		s.createContext("/", new SearchServer(new File(folder)));
		s.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "SearchServer");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	public void handle(HttpExchange x) throws IOException {
		try {
			vServe(x);
		} catch (RuntimeException e) {
			vSend(x, 400, "text/plain", "Bad request".getBytes(UTF_8));
		} finally {
			x.close();
		}
	}

	void vServe(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = "localhost:" + x.getLocalAddress().getPort();
		// The v argument, which the real service requires, is neither read nor checked here.
		if (p.equals("/ajax/services/search/images")) {
			String json = search(query(x.getRequestURI().getRawQuery()), host);
			vSend(x, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
			return;
		}
		File f = null;
		if (p.startsWith("/images/"))
			f = file(p.substring(8));
		else if (p.startsWith("/pages/") && p.endsWith(".html"))
			f = file(p.substring(7, p.length() - 5));
		if (f == null) {
			vSend(x, 404, "text/plain", "Not found".getBytes(UTF_8));
		} else if (p.startsWith("/pages/")) {
			String t = html(title(f.getName()));
			vSend(x, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + t
					+ "</title></head><body><h1>" + t + "</h1><img src=\"/images/"
					+ html(enc(f.getName())) + "\" alt=\"" + t + "\"></body></html>").getBytes(UTF_8));
		} else {
			String e = ext(f.getName());
			vSend(x, 200, "image/" + (e.equals("jpg") ? "jpeg" : e), Files.readAllBytes(f.toPath()));
		}
	}

	static void vSend(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	String search(Map<String, String> q, String host) throws IOException {
		String[] words = low(q.getOrDefault("q", "").trim()).split("\\s+");
		// Any whole number is taken as the page size here, with 8 as the default; the real service
		// allows only 1 to 8 and also takes small and large, which throw here and give a 400 Bad
		// request.
		int max = q.containsKey("rsz") && !q.get("rsz").isEmpty() ? Integer.parseInt(q.get("rsz")) : 8;
		int skip = q.containsKey("start") && !q.get("start").isEmpty() ? Integer.parseInt(q.get("start")) : 0;
		File[] fs = mDir.listFiles();
		fs = fs == null || words[0].isEmpty() ? new File[0] : fs;
		Arrays.sort(fs);
		// Each result has only the fields built below, and responseData has no cursor paging
		// object; the real service also sends fields such as unescapedUrl and tbUrl, plus a
		// responseDetails field beside responseStatus.
		StringBuilder b = new StringBuilder("{\"responseData\":{\"results\":[");
		int n = 0;
		next: for (File f : fs) {
			String name = f.getName();
			if (n >= max || file(name) == null)
				continue;
			for (String w : words)
				if (!low(name).contains(w))
					continue next;
			BufferedImage im = ImageIO.read(f);
			if (im == null)
				continue;
			String[] got = {ext(name), size(im), color(im), type(im)};
			String[] keys = {"as_filetype", "imgsz", "imgcolor", "imgtype"};
			for (int i = 0; i < 4; i++) {
				String v = q.getOrDefault(keys[i], "");
				if (!v.isEmpty() && !low(v).replace("jpeg", "jpg").equals(got[i].replace("jpeg", "jpg")))
					continue next;
			}
			if (skip-- > 0)
				continue;
			String u = enc(name);
			String[] kv = {"titleNoFormatting", title(name), "url", "http://" + host + "/images/" + u,
					"originalContextUrl", "http://" + host + "/pages/" + u + ".html",
					"contentNoFormatting", got[1] + " " + got[2] + " " + got[3], "visibleUrl", host,
					"width", "" + im.getWidth(), "height", "" + im.getHeight()};
			b.append(n++ > 0 ? ",{" : "{");
			for (int i = 0; i < kv.length; i += 2)
				b.append(i > 0 ? "," : "").append(js(kv[i])).append(':').append(js(kv[i + 1]));
			b.append('}');
		}
		return b.append("]},\"responseStatus\":200}").toString();
	}

	/** The image file of that name in the folder, or null. */
	File file(String name) {
		if (name.contains("/") || name.contains("\\") || name.contains("..")
				|| !EXTS.contains(" " + ext(name) + " "))
			return null;
		File f = new File(mDir, name);
		return f.isFile() ? f : null;
	}

	static String size(BufferedImage im) {
		int side = Math.max(im.getWidth(), im.getHeight()), s = 0;
		while (s < LIMITS.length && side > LIMITS[s])
			s++;
		return SIZES[s];
	}

	static String color(BufferedImage im) {
		long[] sum = new long[3];
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				for (int c = 0, p = im.getRGB(x, y); c < 3; c++)
					sum[c] += p >> (16 - 8 * c) & 255;
		long n = (long) im.getWidth() * im.getHeight(), bestD = Long.MAX_VALUE;
		int best = 0;
		for (int i = 0; i < RGB.length; i++) {
			long d = 0;
			for (int c = 0; c < 3; c++) {
				long e = sum[c] / n - (RGB[i] >> (16 - 8 * c) & 255);
				d += e * e;
			}
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return COLORS[best];
	}

	static String type(BufferedImage im) {
		Set<Integer> seen = new HashSet<>();
		for (int y = 0; y < im.getHeight() && seen.size() <= 64; y++)
			for (int x = 0; x < im.getWidth(); x++)
				seen.add(im.getRGB(x, y) & 0xffffff);
		// Only lineart, clipart or photo can come out, so imgtype=face, which the real service
		// accepts, never matches here.
		return seen.size() <= 2 ? "lineart" : seen.size() <= 64 ? "clipart" : "photo";
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				String[] kv = p.split("=", 2);
				m.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		return m;
	}

	static String ext(String name) {
		return low(name.substring(name.lastIndexOf('.') + 1));
	}

	static String title(String name) {
		int dot = name.lastIndexOf('.');
		return (dot > 0 ? name.substring(0, dot) : name).replace('-', ' ');
	}

	static String low(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, UTF_8).replace("+", "%20");
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static String js(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}
}
