/*
 * Writes the settings file, runs standin.Client over the given lines with standard output
 * captured, and returns that output as one string. shows, lacks and after are the checks the tests
 * build on it.
 */
package es.belratix.overlays;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import standin.Client;

/** Runs the stand-in client, with the mod loaded, on typed lines and returns what it printed. */
final class Play {

    /**
     * Resolved once, when Play is loaded. Every run in the test JVM reads and writes this one
     * file.
     */
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("espectral-overlays.json");

    private Play() {
    }

    /** Starts from the default settings. */
    static String run(String... lines) throws Exception {
        return withSettings("{}", lines);
    }

    /** Starts with this settings file, or none when null. */
    static String withSettings(String json, String... lines) throws Exception {
        // null removes the file, so the mod's start must create one. Any other text, even empty or
        // broken, is written as it is.
        if (json == null) {
            Files.deleteIfExists(CONFIG);
        } else {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, json);
        }
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Swapping System.out catches everything the client's classes print. Autoflush and UTF-8
        // keep accented text such as "sesión" whole.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // Joining with newlines gives the client one input line per readLine.
            Client.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            // Restored in finally, so a failing run does not leave later tests printing into this
            // buffer.
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String settings() throws IOException {
        return Files.readString(CONFIG);
    }

    static void shows(String out, String... parts) {
        for (String part : parts) {
            // The supplier builds the long failure message only when the check fails.
            assertTrue(out.contains(part), () -> "expected " + part + " in:\n" + out);
        }
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) {
            assertFalse(out.contains(part), () -> "unexpected " + part + " in:\n" + out);
        }
    }

    /** What was printed after the last line that starts with this one. */
    static String after(String out, String line) {
        // Looks for the client's echo of an input line, taken to start with "> ", using the last
        // match when a line repeats. If the line never appears, the index is -1 and substring
        // throws.
        return out.substring(out.lastIndexOf("> " + line));
    }
}
