package dev.viper.weathertime;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.CraftServer;

/** The stand-in server, started once per test run with the built plug-in jar and driven by console lines. */
final class StandInServer {
    static final File FOLDER = new File("target/test-server");
    static final File DATA = new File(FOLDER, "plugins/WeatherTimeSync");
    static CraftServer server;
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

    /** Types one console line; await then looks at what is printed from here on. */
    static void type(String line) {
        mark = server.output.size();
        server.console(line);
    }

    /** Waits up to ten seconds for a line containing the text, printed since the last typed line. */
    static String await(String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (String line : server.output.subList(mark, server.output.size())) {
                if (line.contains(text)) {
                    return line;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return fail("No line with \"" + text + "\" in " + server.output.subList(mark, server.output.size()));
    }
}
