/*
 * Server replacement: the few catalogue items it serves (videos, channels, formats), read from the
 * one seed file beside it.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Seed {

    public final JsonObject root;

    Seed() {
        try {
            File file = new File("stubs/server/seed.json");
            root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed file missing", e);
        }
    }
}
