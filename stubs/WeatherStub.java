/*
 * Stand-in for the weather query service that WeatherLocator.fetchWeather calls (it no longer
 * answers, and no machine here reaches it). It answers that query on 127.0.0.1: the city comes
 * from the query's text='…' clause and is looked up in cities.txt (city|temp|text a line). A known
 * city gets query.results.channel.item.condition with temp and text; another gets
 * "results": null, which the app treats as no answer.
 *
 * Run: java stubs/WeatherStub.java [port] [city file], then point
 * WeatherLocator.getInstance().setServiceUrl at the address it prints.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherStub {
    public static final String PATH = "/v1/public/yql";
    /** The city inside text='…', without the quotes and plus signs around it. */
    private static final Pattern TEXT = Pattern.compile("text\\s*=\\s*'[\\s\"+]*(.*?)[\\s\"+]*'");

    private final Map<String, String[]> cities = new HashMap<>();
    private final HttpServer server;

    public WeatherStub(int port, Path cityFile) throws IOException {
        for (String line : Files.readAllLines(cityFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields.length == 3) {
                cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::answer);
    }

    /** Starts serving and gives the service's address. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
        Matcher matcher = TEXT.matcher(query);
        // All of the query but the text='…' clause is ignored, so a known city always gets the
        // fixed temp and text from cities.txt rather than live weather.
        String[] city = matcher.find() ? cities.get(matcher.group(1).toLowerCase(Locale.ROOT)) : null;
        String results = city == null ? "null"
                : "{\"channel\":{\"location\":{\"city\":\"" + city[0] + "\"},\"item\":{\"condition\":{\"temp\":\""
                + city[1] + "\",\"text\":\"" + city[2] + "\"}}}}";
        byte[] body = ("{\"query\":{\"count\":" + (city == null ? 0 : 1) + ",\"results\":" + results + "}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path cityFile = Paths.get(args.length > 1 ? args[1] : "stubs/cities.txt");
        System.out.println("weather service at " + new WeatherStub(port, cityFile).start());
    }
}
