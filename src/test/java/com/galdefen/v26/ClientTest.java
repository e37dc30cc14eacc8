/*
 * Each test gets a new client whose game directory is a JUnit temporary folder, joins a world with
 * the local player at the origin, and keeps the mod's live config in cfg. The helpers then drive
 * that client with key presses, clicks and ticks, and inspect the calls one drawn frame records.
 * drawn, texts, textY, dotX and control each render a new frame, so calling them also moves any
 * per-frame animation forward.
 */
package com.galdefen.v26;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the stand-in host, as the game does, in a world with the local player at the origin. */
abstract class ClientTest {
    static final Identifier SKIN = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    /**
     * JUnit gives each test an empty folder, so config/nsew.json starts out absent.
     */
    @TempDir
    Path dir;
    Minecraft mc;
    final LocalPlayer self = new LocalPlayer(SKIN);
    NsewConfig26 cfg;

    @BeforeEach
    void launch() throws Exception {
        mc = FabricLoader.launchClient(dir);
        mc.joinWorld(self);
        // Tests write straight into this object, and the next frame or tick sees the change
        // without a save.
        cfg = NsewClient26.getConfig();
    }

    String saved() throws Exception {
        return Files.readString(dir.resolve("config/nsew.json"));
    }

    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        mc.level.addEntity(entity);
        return entity;
    }

    /**
     * Press and release both happen before the tick, so the mapping counts one click even though
     * the key is already up when the mod checks it.
     */
    void press(int key) {
        mc.pressKey(key);
        mc.releaseKey(key);
        mc.tick();
    }

    List<Call> drawn(String kind) {
        return mc.renderFrame().calls.stream().filter(call -> call.kind().equals(kind)).toList();
    }

    List<String> texts() {
        return drawn("text").stream().map(Call::text).toList();
    }

    /** The top of the drawn text, or -1 when it is not drawn. */
    float textY(String text) {
        // Only the first matching call counts; the miss value is a float, so it compares with y0
        // directly.
        return drawn("text").stream().filter(call -> call.text().equals(text)).map(Call::y0).findFirst().orElse(-1.0F);
    }

    AbstractWidget widget(String messagePrefix) {
        return mc.gui.screen().widgets().stream().filter(w -> w.getMessage().getString().startsWith(messagePrefix)).findFirst().orElseThrow();
    }

    /** The control on the settings row whose label is drawn with this text. */
    AbstractWidget control(String label) {
        float y = textY(label);
        // A control's top sits one pixel above its label's top. If the label is not drawn, y is -1
        // and the search for y -2 normally throws.
        return mc.gui.screen().widgets().stream().filter(w -> w.getY() == y - 1).findFirst().orElseThrow();
    }

    void clickCentre(AbstractWidget widget) {
        // Dividing by 2.0 keeps half pixels, so a widget at x 100 that is 151 wide is clicked at
        // 175.5.
        mc.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }
}
