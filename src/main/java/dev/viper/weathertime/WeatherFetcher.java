/*
 * Fetches current weather and a forecast for one configured location from the OpenWeatherMap HTTP
 * API. The constructor normalizes the key, location and units once. Each fetch builds a query URL
 * on the base from apiUrl and reads the response body through openConnectionStream, which turns
 * any non-200 HTTP status into an exception. Both fetches then reject a JSON "cod" other than 200.
 * The current-weather path converts timestamps and temperature into a WeatherTimeData; the
 * forecast path returns the raw JSON.
 */
package dev.viper.weathertime;

import dev.viper.shaded.org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.logging.Logger;

public class WeatherFetcher {
    private final String apiKey;
    private final String location;
    private final String units;
    private final Logger logger;

    public WeatherFetcher(String apiKey, String location, String units, Logger logger) {
        // A null key becomes empty, which makes both fetch methods throw before any request is
        // sent.
        this.apiKey = apiKey == null ? "" : apiKey.trim();
        this.location = location == null ? "Berlin,de" : location.trim();
        // Units are lowercased, so "Metric" is accepted. An invalid value is only logged here and
        // kept in the field; each request replaces it with metric.
        this.units = units == null ? "metric" : units.trim().toLowerCase();
        this.logger = logger;

        if (!this.units.equals("metric") && !this.units.equals("imperial")) {
            logger.warning("Ungültige Einheit für " + this.location + ": " + this.units + ". Verwende 'metric' als Fallback.");
        }
    }

    public WeatherTimeData fetchAsWeatherTimeData() throws Exception {
        if (apiKey.isEmpty()) {
            throw new RuntimeException("API-Key fehlt.");
        }

        // For example, units "kelvin" become "metric", so the returned temperature is then treated
        // as Celsius.
        String effectiveUnits = units.equals("metric") || units.equals("imperial") ? units : "metric";
        String urlString = String.format(
                "%s/weather?q=%s&appid=%s&units=%s", apiUrl(),
                URLEncoder.encode(location, "UTF-8"), apiKey, effectiveUnits);

        try (BufferedReader in = new BufferedReader(new InputStreamReader(openConnectionStream(urlString)))) {
            StringBuilder content = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) content.append(inputLine);
            JSONObject json = new JSONObject(content.toString());

            // The check runs only when "cod" is present; the API's message becomes the exception
            // text and passes through the RuntimeException catch unchanged.
            if (json.has("cod") && json.getInt("cod") != 200) {
                String msg = json.has("message") ? json.getString("message") : "Unbekannter Fehler";
                logger.warning("API Error für " + location + ": " + msg);
                throw new RuntimeException(msg);
            }

            long dt = json.getLong("dt");
            int timezoneShift = json.optInt("timezone", 0);
            // The zone stays UTC while the clock is shifted by the response's timezone offset in
            // seconds, so the fields show local wall time. For example, dt=0 with timezone=3600
            // gives 1970-01-01T01:00Z.
            ZonedDateTime dateTime = Instant.ofEpochSecond(dt)
                    .atZone(ZoneId.of("UTC"))
                    .plusSeconds(timezoneShift);

            String weatherMain = json.getJSONArray("weather").getJSONObject(0).getString("main");
            double temperature = json.getJSONObject("main").getDouble("temp");

            // Check for unrealistic temperatures
            if (effectiveUnits.equals("imperial") && (temperature < -50 || temperature > 150)) {
                logger.warning("Unrealistische Temperatur für " + location + ": " + temperature + "°F. API-Fehler?");
            } else if (effectiveUnits.equals("metric") && (temperature < -50 || temperature > 60)) {
                logger.warning("Unrealistische Temperatur für " + location + ": " + temperature + "°C. API-Fehler?");
            }

            // For example, 212 °F gives (212-32)*5/9 = 100 °C.
            double tempCelsius = effectiveUnits.equals("imperial")
                    ? (temperature - 32) * 5 / 9
                    : temperature;

            int humidity = json.getJSONObject("main").getInt("humidity");
            // A missing speed gives 0.0, but a missing "wind" object throws.
            double windSpeed = json.getJSONObject("wind").optDouble("speed", 0.0);

            ZonedDateTime sunrise = Instant.ofEpochSecond(json.getJSONObject("sys").getLong("sunrise"))
                    .atZone(ZoneId.of("UTC"))
                    .plusSeconds(timezoneShift);

            ZonedDateTime sunset = Instant.ofEpochSecond(json.getJSONObject("sys").getLong("sunset"))
                    .atZone(ZoneId.of("UTC"))
                    .plusSeconds(timezoneShift);

            return new WeatherTimeData(dateTime, weatherMain, tempCelsius, humidity, windSpeed, sunrise, sunset);

        } catch (RuntimeException ru) {
            throw ru;
        } catch (Exception ex) {
            logger.warning("Fehler beim Abrufen von OpenWeatherMap: " + ex.getMessage());
            throw new RuntimeException("Verbindung oder API-Fehler: " + ex.getMessage(), ex);
        }
    }

    public JSONObject fetchForecast() throws Exception {
        if (apiKey.isEmpty()) {
            throw new RuntimeException("API-Key fehlt.");
        }

        String effectiveUnits = units.equals("metric") || units.equals("imperial") ? units : "metric";
        String urlString = String.format(
                "%s/forecast?q=%s&appid=%s&units=%s", apiUrl(),
                URLEncoder.encode(location, "UTF-8"), apiKey, effectiveUnits);

        try (BufferedReader in = new BufferedReader(new InputStreamReader(openConnectionStream(urlString)))) {
            StringBuilder content = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }

            JSONObject json = new JSONObject(content.toString());
            // Comparing the string form accepts "cod" whether it is stored as the number 200 or
            // the string "200".
            if (json.has("cod") && !"200".equals(json.get("cod").toString())) {
                String msg = json.has("message") ? json.getString("message") : "Unbekannter Fehler";
                logger.warning("API Error (Forecast) für " + location + ": " + msg);
                throw new RuntimeException(msg);
            }

            return json;
        } catch (Exception e) {
            logger.warning("Fehler beim Abrufen der Wettervorhersage: " + e.getMessage());
            throw new RuntimeException("Fehler beim Abrufen der Wettervorhersage: " + e.getMessage(), e);
        }
    }

    /**
     * The API's base address, read from the system property weathertime.api-url on each request.
     */
    private static String apiUrl() {
        return System.getProperty("weathertime.api-url", "https://api.openweathermap.org/data/2.5");
    }

    private InputStream openConnectionStream(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        // Connecting and reading each time out after 6000 ms; the resulting exception is wrapped
        // by the calling fetch method.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);

        int status = connection.getResponseCode();
        if (status != 200) {
            String err = "(keine Fehlerdetails)";
            try {
                // When the server sends no error body, getErrorStream returns null. The reader
                // constructor then fails, and the ignored catch keeps the default detail text.
                try (BufferedReader errIn = new BufferedReader(new InputStreamReader(connection.getErrorStream()))) {
                    StringBuilder sb = new StringBuilder();
                    String l;
                    while ((l = errIn.readLine()) != null) sb.append(l);
                    err = sb.toString();
                }
            } catch (Exception ignored) {}
            throw new RuntimeException("HTTP-Fehlercode: " + status + " – " + err);
        }
        // The caller's try-with-resources closes this stream.
        return connection.getInputStream();
    }
}
