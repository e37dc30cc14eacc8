// Stand-in for Minecraft's client (Minecraft cannot be had here). Besides what the mod calls, it
// holds the host-side calls that a run makes in place of a player: join a world, tick, press
// and release keys, draw a frame, click, drag, scroll and type.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public ClientLevel level;
    public LocalPlayer player;
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft getInstance() {
        return instance;
    }

    /** Host side: a new client, with no listener, key or HUD element of any mod yet. */
    public static Minecraft start() {
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        instance = new Minecraft();
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Host side: a new level, holding the local player. */
    public ClientLevel joinWorld(LocalPlayer localPlayer) {
        level = new ClientLevel();
        level.addEntity(localPlayer);
        player = localPlayer;
        return level;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public void pressKey(int key) {
        setKeyDown(key, true);
    }

    public void releaseKey(int key) {
        setKeyDown(key, false);
    }

    private void setKeyDown(int key, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) {
                mapping.setDown(down);
            }
        }
    }

    /** Draws one frame of the HUD and the open screen into a recording extractor. */
    public GuiGraphicsExtractor renderFrame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(guiWidth, guiHeight);
        gui.extractRenderState(g, DeltaTracker.ZERO);
        return g;
    }

    public boolean click(double x, double y) {
        return gui.screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    public boolean drag(double x, double y) {
        return gui.screen().mouseDragged(new MouseButtonEvent(x, y, 0), 0.0, 0.0);
    }

    public boolean scroll(double x, double y, double amount) {
        return gui.screen().mouseScrolled(x, y, 0.0, amount);
    }

    public void type(String text) {
        for (char character : text.toCharArray()) {
            gui.screen().charTyped(character);
        }
    }
}
