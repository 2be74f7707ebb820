/*
 * A place is chosen only by the q parameter against the data file, so requests by coordinates,
 * city id or zip code get the 404 city-not-found answer, which OpenWeatherMap would resolve.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the OpenWeatherMap API (current weather and 5-day forecast), answering on
 * 127.0.0.1 from the places in a data file, with only the fields the plug-in reads.
 */
public final class WeatherApi {
    private WeatherApi() {
    }

    /** Usage: WeatherApi port api-key data-file */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Weather API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5");
    }

    /** Starts the API on a loopback port (0: any free one). */
    public static HttpServer start(int port, String key, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/", exchange -> {
            try (exchange) {
                answer(exchange, key, data);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String key, File data) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        if (!key.equals(query.get("appid"))) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}");
            return;
        }
        Map<String, Object> place = find(data, query.getOrDefault("q", ""));
        String endpoint = exchange.getRequestURI().getPath().substring("/data/2.5/".length());
        if (place == null || !(endpoint.equals("weather") || endpoint.equals("forecast"))) {
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        String units = query.getOrDefault("units", "standard");
        long now = System.currentTimeMillis() / 1000;
        JsonObject json = new JsonObject();
        if (endpoint.equals("weather")) {
            json.addProperty("cod", 200);
            json.addProperty("dt", now);
            json.addProperty("timezone", (int) number(place, "timezone"));
            json.add("weather", condition(place.get("weather")));
            JsonObject main = new JsonObject();
            main.addProperty("temp", temperature(number(place, "temp"), units));
            main.addProperty("humidity", (int) number(place, "humidity"));
            json.add("main", main);
            JsonObject wind = new JsonObject();
            wind.addProperty("speed", units.equals("imperial") ? number(place, "wind") * 2.23694 : number(place, "wind"));
            json.add("wind", wind);
            JsonObject sys = new JsonObject();
            sys.addProperty("sunrise", sun(place, -1));
            sys.addProperty("sunset", sun(place, 1));
            json.add("sys", sys);
            json.addProperty("name", (String) place.get("name"));
        } else {
            json.addProperty("cod", "200");
            JsonArray list = new JsonArray();
            List<?> days = (List<?>) place.get("days");
            for (int i = 0; i < 40; i++) {
                // Each forecast day repeats one condition and temperature across its 8 three-hour
                // entries, where the real forecast varies per entry: entries 0 to 7 take the
                // current values and entry i from 8 on takes days[i / 8 - 1], so entry 17 uses
                // days[1].
                List<?> day = i < 8 ? List.of(place.get("weather"), place.get("temp")) : (List<?>) days.get(i / 8 - 1);
                JsonObject entry = new JsonObject();
                // Entries start at the request time and step 10800 s, while real forecast times
                // sit on whole 3-hour UTC marks.
                entry.addProperty("dt", now + i * 3 * 3600L);
                JsonObject main = new JsonObject();
                main.addProperty("temp", temperature(((Number) day.get(1)).doubleValue(), units));
                entry.add("main", main);
                entry.add("weather", condition(day.get(0)));
                list.add(entry);
            }
            json.add("list", list);
        }
        send(exchange, 200, json.toString());
    }

    /** The place named by "city" or "city,country", case-insensitive; null when there is none. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(File data, String q) throws IOException {
        String[] parts = q.split(",");
        Map<String, Object> yaml = new Yaml().load(Files.readString(data.toPath(), StandardCharsets.UTF_8));
        for (Map<String, Object> place : (List<Map<String, Object>>) yaml.get("places")) {
            if (parts[0].trim().equalsIgnoreCase((String) place.get("name"))
                    && (parts.length < 2 || parts[1].trim().equalsIgnoreCase((String) place.get("country")))) {
                return place;
            }
        }
        return null;
    }

    private static double number(Map<String, Object> place, String key) {
        return ((Number) place.get(key)).doubleValue();
    }

    private static JsonArray condition(Object main) {
        JsonObject weather = new JsonObject();
        weather.addProperty("main", (String) main);
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    /** °C for metric, °F for imperial, Kelvin otherwise. */
    private static double temperature(double celsius, String units) {
        return switch (units) {
            case "metric" -> celsius;
            case "imperial" -> celsius * 9 / 5 + 32;
            default -> celsius + 273.15;
        };
    }

    /**
     * Today's sunrise (side -1) or sunset (side 1) at the place in Unix seconds, by the sunrise
     * equation: mean solar noon, the sun's declination and the hour angle at -0.833° elevation.
     */
    private static long sun(Map<String, Object> place, int side) {
        double latitude = Math.toRadians(number(place, "lat"));
        long daysSince2000 = LocalDate.now(ZoneOffset.UTC).toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay();
        double meanNoon = daysSince2000 + 0.0009 - number(place, "lon") / 360;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanNoon) % 360);
        double center = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        double longitude = Math.toRadians((Math.toDegrees(anomaly) + center + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanNoon + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * longitude);
        double declination = Math.asin(Math.sin(longitude) * Math.sin(Math.toRadians(23.4397)));
        double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(latitude) * Math.sin(declination))
                / (Math.cos(latitude) * Math.cos(declination));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle))));
        return Math.round((transit + side * hourAngle / 360 - 2440587.5) * 86400);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
