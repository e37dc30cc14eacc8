// Stand-in for Minecraft's EntityDimensions (Minecraft cannot be had here).
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
}
