// Stand-in for Minecraft's PlayerSkin (Minecraft cannot be had here).
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body) {
    public record Texture(Identifier id) {
    }
}
