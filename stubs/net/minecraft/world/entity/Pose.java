// Stand-in for Minecraft's Pose (Minecraft cannot be had here).
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING
}
