// Stand-in for Minecraft's Gui (Minecraft cannot be had here): the HUD's elements in drawing
// order, the open screen and the chat lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public class Gui {
    private final Minecraft minecraft;
    private final Map<Identifier, HudElement> elements = new LinkedHashMap<>();
    /** Host side: each chat line, oldest first. */
    public final List<String> chat = new ArrayList<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        elements.put(VanillaHudElements.CROSSHAIR, (g, dt) -> g.fill(g.guiWidth() / 2 - 4, g.guiHeight() / 2, g.guiWidth() / 2 + 5, g.guiHeight() / 2 + 1, 0xFFFFFFFF));
    }

    /** Opens screen at the window's gui size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft.guiWidth, minecraft.guiHeight);
        }
    }

    public Screen screen() {
        return screen;
    }

    public void attachAfter(Identifier beforeId, Identifier id, HudElement element) {
        List<Map.Entry<Identifier, HudElement>> order = new ArrayList<>(elements.entrySet());
        elements.clear();
        for (Map.Entry<Identifier, HudElement> entry : order) {
            elements.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(beforeId)) {
                elements.put(id, element);
            }
        }
    }

    /** Draws the HUD's elements in order, then the open screen over them. */
    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        for (HudElement element : elements.values()) {
            element.extractRenderState(g, deltaTracker);
        }
        if (screen != null) {
            screen.extractRenderState(g, -1, -1, 0.0F);
        }
    }
}
