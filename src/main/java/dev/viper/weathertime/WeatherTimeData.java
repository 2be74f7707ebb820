package dev.viper.weathertime;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Wetter- und Zeitdaten eines Standorts, wie WeatherFetcher sie liefert
 */
public class WeatherTimeData {
    private final ZonedDateTime dateTime;
    private final String weatherMain;
    private final double tempCelsius;
    private final int humidity;
    private final double windSpeed;
    private final ZonedDateTime sunrise;
    private final ZonedDateTime sunset;

    public WeatherTimeData(ZonedDateTime dateTime, String weatherMain, double tempCelsius, int humidity,
                           double windSpeed, ZonedDateTime sunrise, ZonedDateTime sunset) {
        this.dateTime = dateTime;
        this.weatherMain = weatherMain;
        this.tempCelsius = tempCelsius;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public ZonedDateTime getDateTime() {
        return dateTime;
    }

    public String getWeatherMain() {
        return weatherMain;
    }

    /**
     * "F" gives Fahrenheit, for example 100°C gives 212°F; any other unit gives the stored Celsius.
     */
    public double getTemp(String unit) {
        return "F".equals(unit) ? tempCelsius * 9 / 5 + 32 : tempCelsius;
    }

    public int getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public ZonedDateTime getSunrise() {
        return sunrise;
    }

    public ZonedDateTime getSunset() {
        return sunset;
    }

    /**
     * "12h" gives hh:mm a, anything else HH:mm, from the fields of the date-time.
     */
    public String getFormattedTime(String timeFormat) {
        String pattern = "12h".equals(timeFormat) ? "hh:mm a" : "HH:mm";
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }
}
