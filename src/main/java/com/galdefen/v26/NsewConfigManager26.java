package com.galdefen.v26;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes nsew.json in the Fabric config directory. Every config returned from here has
 * been through sanitize().
 */
public class NsewConfigManager26 {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path path = FabricLoader.getInstance().getConfigDir().resolve("nsew.json");
    private NsewConfig26 config;

    public NsewConfig26 load() {
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                NsewConfig26 loaded = GSON.fromJson(reader, NsewConfig26.class);
                // Gson returns null for an empty file, and defaults are used in that case.
                this.config = loaded != null ? loaded : new NsewConfig26();
                this.config.sanitize();
                return this.config;
            } catch (IOException | JsonParseException ignored) {
            }
        }

        // This is reached when the file is missing, cannot be read or is not valid JSON. Defaults
        // are written only when no file exists, so an unreadable file is left as it is.
        this.config = new NsewConfig26();
        this.config.sanitize();
        if (!Files.exists(path)) save();
        return this.config;
    }

    public void save() {
        if (this.config == null) this.config = new NsewConfig26();
        this.config.sanitize();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this.config, writer);
            }
        } catch (IOException ignored) {
        }
    }

    public NsewConfig26 get() {
        // The config is loaded lazily on first access.
        return this.config == null ? load() : this.config;
    }
}
