package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the outside services: the wallpaper API (api.wallpaper.example), the registration
 * server (register.wallpaper.example) and the file server (files.wallpaper.example). It listens on
 * 127.0.0.1 and makes itself the JVM's HTTP proxy, so the app's URLs stay as they are; requests then
 * carry absolute URIs and are answered by Host and path. Data comes from dataDir (stubs/data).
 */
public class WallpaperApiServer {
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File dataDir;
	private final Map<String, String> users = new HashMap<String, String>();
	private final AtomicInteger statistics = new AtomicInteger();
	private volatile long delayPerChunk;

	private WallpaperApiServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		// Own threads, so a slowed download does not hold up other requests.
		server.setExecutor(executor);
		server.start();
	}

	public static WallpaperApiServer start(File dataDir) throws IOException {
		WallpaperApiServer s = new WallpaperApiServer(dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public int statisticsCount() {
		return statistics.get();
	}

	public void setDelayPerChunk(long millis) {
		delayPerChunk = millis;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			if (host.equals("register.wallpaper.example") && path.equals("/register.php")) {
				send(ex, 200, register(query(ex).get("code")).getBytes("UTF-8"));
			} else if (host.equals("api.wallpaper.example") && path.equals("/api/picture_list.php")) {
				sendFile(ex, new File(dataDir, "picture_list.json"));
			} else if (host.equals("api.wallpaper.example") && path.equals("/api/picture_index.php")) {
				sendFile(ex, new File(dataDir, "picture_index.json"));
			} else if (host.equals("api.wallpaper.example") && path.equals("/api/statistics.php")) {
				statistics.incrementAndGet();
				send(ex, 200, "1".getBytes("UTF-8"));
			} else if (host.equals("files.wallpaper.example") && path.startsWith("/apk/")) {
				sendFile(ex, new File(new File(dataDir, "apk"), path.substring(5)));
			} else {
				send(ex, 404, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private synchronized String register(String code) {
		if (code == null || code.equals("")) {
			return "0";
		}
		String id = users.get(code);
		if (id == null) {
			id = String.valueOf(users.size() + 1);
			users.put(code, id);
		}
		return id;
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	// Whole file with 200, or from "bytes=N-" on with 206; 416 when N is at or past the end.
	private void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		// Only the open-ended bytes=N- form is served as a range; any other Range header, such as
		// bytes=0-99, gets the whole file with 200.
		if (range == null || !range.matches("bytes=\\d+-")) {
			send(ex, 200, body);
			return;
		}
		long from = Long.parseLong(range.substring(6, range.length() - 1));
		if (from >= body.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(ex, 416, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range",
				"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		send(ex, 206, Arrays.copyOfRange(body, (int) from, body.length));
	}

	// With a delay set, the body goes out in 4 KiB chunks with that sleep between them.
	private void send(HttpExchange ex, int code, byte[] body) throws IOException {
		// A length of -1 tells HttpServer that no body follows, which covers 404 and 416 answers
		// and empty files alike.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		for (int off = 0; off < body.length; off += 4096) {
			if (off > 0 && delayPerChunk > 0) {
				try {
					Thread.sleep(delayPerChunk);
				} catch (InterruptedException e) {
					return;
				}
			}
			out.write(body, off, Math.min(4096, body.length - off));
			out.flush();
		}
	}
}
