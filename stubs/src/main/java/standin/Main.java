package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.craftbukkit.CraftServer;

/** Starts the stand-in server in the current folder: enables plugins/*.jar, then reads console lines until stop. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        server.runOnMainThread(server::loadPlugins);
        server.print("Done. Type a command, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }
}
