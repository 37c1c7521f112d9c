// A plain stand-in for the game's ranking server (not the real service), for local runs and tests.
// It keeps in memory the scores posted to it as {"name":..,"score":..} and answers every request
// with the five best, highest first, as "name;score#" rows. It starts empty.
// Start: java stubs/RankingServer.java [port]   (port 8765 by default; listens on localhost only)
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RankingServer {
	static final List<String[]> rows = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status = 200;
			StringBuilder answer = new StringBuilder();
			synchronized (rows) {
				if (exchange.getRequestMethod().equals("POST")) {
					String name = field(body, "name"), score = field(body, "score");
					try {
						int value = Integer.parseInt(score);
						if (name == null)
							throw new NumberFormatException("no name");
						int i = 0;
						while (i < rows.size() && Integer.parseInt(rows.get(i)[1]) >= value)
							i++;
						rows.add(i, new String[] {name.replaceAll("[;#]", ""), String.valueOf(value)});
					} catch (NumberFormatException e) {
						status = 400;
					}
				}
				for (int i = 0; i < rows.size() && i < 5; i++)
					answer.append(rows.get(i)[0]).append(';').append(rows.get(i)[1]).append('#');
			}
			byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.out.println("Ranking stand-in on http://localhost:" + port + "/");
	}

	// The string value of key in a flat JSON object, or null.
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
	}
}
