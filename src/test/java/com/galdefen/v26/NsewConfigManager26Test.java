/*
 * Checks how the config file is loaded and saved across launches. A missing file becomes a
 * defaults file, a saved change survives a relaunch, out-of-range values are replaced on load, and
 * an empty or malformed file falls back to defaults. Each launch reads the file again from the
 * test's temporary folder.
 */
package com.galdefen.v26;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NsewConfigManager26Test {
    private static final Gson GSON = new Gson();

    @TempDir
    Path dir;

    private Path file() {
        return dir.resolve("config/nsew.json");
    }

    private static void assertDefaults(NsewConfig26 config) {
        // Comparing the Gson output checks every serialized field without relying on equals.
        assertEquals(GSON.toJson(new NsewConfig26()), GSON.toJson(config));
    }

    @Test
    void missingFileGetsDefaultsAndASavedChangeIsReadBack() throws Exception {
        FabricLoader.launchClient(dir);
        // Launching with no file writes one, and its contents parse back to the defaults.
        assertDefaults(GSON.fromJson(Files.readString(file()), NsewConfig26.class));

        NsewClient26.getConfig().compassWidth = 300;
        NsewClient26.saveConfig();
        FabricLoader.launchClient(dir);
        // The second launch reads the saved width back from the file.
        assertEquals(300, NsewClient26.getConfig().compassWidth);
    }

    @Test
    void outOfRangeValuesAndANullFilterAreSanitized() throws Exception {
        Files.createDirectories(file().getParent());
        // Every value here lies outside its allowed range, and the mob filter is null.
        Files.writeString(file(), "{\"compassWidth\": 50, \"compassOpacity\": 0, \"playerTrackingDistance\": -4,"
                + " \"passiveTrackingDistance\": 600, \"updateIntervalTicks\": 999, \"animationSpeed\": 1, \"mobTypeEnabled\": null}");
        FabricLoader.launchClient(dir);
        NsewConfig26 config = NsewClient26.getConfig();
        assertEquals(140, config.compassWidth);
        assertEquals(0.95F, config.compassOpacity);
        assertEquals(220, config.playerTrackingDistance);
        assertEquals(512, config.passiveTrackingDistance);
        // maxTrackingDistance is absent from the file, yet it also ends up at 512.
        assertEquals(512, config.maxTrackingDistance);
        assertEquals(200, config.updateIntervalTicks);
        assertEquals(2.0F, config.animationSpeed);
        // A null filter is replaced, so types not in the filter count as enabled.
        assertTrue(config.isMobTypeEnabled("minecraft:zombie"));
    }

    @Test
    void emptyOrBrokenFileGivesDefaults() throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "");
        FabricLoader.launchClient(dir);
        assertDefaults(NsewClient26.getConfig());

        // Truncated JSON also gives defaults rather than failing the launch.
        Files.writeString(file(), "{\"compassWidth\": 300,");
        FabricLoader.launchClient(dir);
        assertDefaults(NsewClient26.getConfig());
    }
}
