/*
 * Calls WeatherFetcher directly against the local weather API that StandInServer.startWeatherApi
 * starts, checking the unit conversion, the time shift to the place, and the exact error messages.
 */
package dev.viper.weathertime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WeatherFetcherTest {
    static final Logger LOG = Logger.getLogger("WeatherFetcherTest");
    /**
     * The message for a 404 answer: the status code, a dash and the response body.
     */
    static final String NOT_FOUND = "HTTP-Fehlercode: 404 – {\"cod\":\"404\",\"message\":\"city not found\"}";

    @BeforeAll
    static void startWeatherApi() throws Exception {
        // Starts the API once and sets weathertime.api-url, so the fetcher asks it instead of the
        // network.
        StandInServer.startWeatherApi();
    }

    @Test
    void temperaturesComeBackInCelsiusAndTimesShiftedToThePlace() throws Exception {
        WeatherTimeData data = new WeatherFetcher(StandInServer.KEY, "New York,us", "imperial", LOG).fetchAsWeatherTimeData();
        assertEquals(-2.0, data.getTemp("C"), 1e-9);
        // Although imperial was requested, Celsius is stored: -2.0 × 9 / 5 + 32 = 28.4.
        assertEquals(28.4, data.getTemp("F"), 1e-9);
        // The instant itself lies 18000 s behind now, within 5 s, so New York's offset is baked
        // into the date-time and not just its zone.
        assertEquals(-5 * 3600, data.getDateTime().toEpochSecond() - System.currentTimeMillis() / 1000, 5);
        // Units the API does not know fall back to metric rather than the API's Kelvin.
        assertEquals(5.5, new WeatherFetcher(StandInServer.KEY, "berlin", "kelvin", LOG).fetchAsWeatherTimeData().getTemp("C"), 1e-9);
    }

    @Test
    void failedFetchesEndInTheErrorsTheCodeWrites() {
        // A null key and a blank key both fail before any request is made.
        assertEquals("API-Key fehlt.", assertThrows(RuntimeException.class,
                () -> new WeatherFetcher(null, "Berlin,de", "metric", LOG).fetchAsWeatherTimeData()).getMessage());
        assertEquals("API-Key fehlt.", assertThrows(RuntimeException.class,
                () -> new WeatherFetcher(" ", "Berlin,de", "metric", LOG).fetchForecast()).getMessage());
        assertEquals(NOT_FOUND, assertThrows(RuntimeException.class,
                () -> new WeatherFetcher(StandInServer.KEY, "Berlin,us", "metric", LOG).fetchAsWeatherTimeData()).getMessage());
        // fetchForecast puts its own prefix in front of the same HTTP message.
        assertEquals("Fehler beim Abrufen der Wettervorhersage: " + NOT_FOUND, assertThrows(RuntimeException.class,
                () -> new WeatherFetcher(StandInServer.KEY, "Atlantis", "metric", LOG).fetchForecast()).getMessage());
        // Only the start is checked, because the 401 body continues after this text.
        assertTrue(assertThrows(RuntimeException.class,
                () -> new WeatherFetcher("wrong-key", "Berlin,de", "metric", LOG).fetchAsWeatherTimeData()).getMessage()
                .startsWith("HTTP-Fehlercode: 401 – {\"cod\":401,\"message\":\"Invalid API key."));
    }
}
