// Stand-in for Fabric API's HudElementRegistry (Fabric API cannot be had here).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /** Draws element right after the element named beforeId in every HUD frame. */
    public static void attachElementAfter(Identifier beforeId, Identifier id, HudElement element) {
        Minecraft.getInstance().gui.attachAfter(beforeId, id, element);
    }
}
