// Stand-in for Fabric API's KeyMappingHelper (Fabric API cannot be had here).
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    /** Adds the mapping to the client's keys, so that the host's key presses reach it. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        Minecraft.getInstance().keyMappings.add(mapping);
        return mapping;
    }
}
