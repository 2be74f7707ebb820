package dev.viper.weathertime;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.craftbukkit.CraftServer;
import standin.WeatherApi;

/** The stand-in server, started once per test run with the built plug-in jar and driven by console lines. */
final class StandInServer {
    static final File FOLDER = new File("target/test-server");
    static final File DATA = new File(FOLDER, "plugins/WeatherTimeSync");
    static final String KEY = "test-key";
    static CraftServer server;
    private static HttpServer weatherApi;
    private static int mark;

    private StandInServer() {
    }

    /** Enables the plug-in anew on an empty data folder holding this config.yml and lang.yml (null: none). */
    static void start(String config, String lang) throws IOException {
        if (server == null) {
            new File(FOLDER, "plugins").mkdirs();
            Files.copy(Path.of("target/WeatherTimeSync-1.0.jar"), FOLDER.toPath().resolve("plugins/WeatherTimeSync.jar"), StandardCopyOption.REPLACE_EXISTING);
            server = new CraftServer(FOLDER);
        } else {
            server.runOnMainThread(server::disablePlugins);
        }
        if (DATA.exists()) {
            try (Stream<Path> files = Files.walk(DATA.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        DATA.mkdirs();
        write("config.yml", config);
        write("lang.yml", lang);
        mark = server.output.size();
        server.runOnMainThread(server::loadPlugins);
    }

    static void write(String name, String text) throws IOException {
        if (text != null) {
            Files.writeString(new File(DATA, name).toPath(), text, StandardCharsets.UTF_8);
        }
    }

    /** Starts the weather API stand-in once, on a free loopback port, and points the plug-in at it. */
    static void startWeatherApi() throws IOException {
        if (weatherApi == null) {
            weatherApi = WeatherApi.start(0, KEY, new File("../stubs/weather.yml"));
            System.setProperty("weathertime.api-url", "http://127.0.0.1:" + weatherApi.getAddress().getPort() + "/data/2.5");
        }
    }

    /** Types one console line; await then looks at what is printed from here on. */
    static void type(String line) {
        mark = server.output.size();
        server.console(line);
    }

    /** Waits up to ten seconds for a line containing the text, printed since the last typed line. */
    static String await(String text) {
        String[] found = new String[1];
        awaitTrue(() -> printedSinceMark().stream().filter(line -> line.contains(text))
                .findFirst().map(line -> found[0] = line).isPresent(), "line with \"" + text + "\"");
        return found[0];
    }

    private static List<String> printedSinceMark() {
        List<String> printed = List.copyOf(server.output);
        return printed.subList(mark, printed.size());
    }

    static void awaitTrue(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("No " + what + " in " + printedSinceMark());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
