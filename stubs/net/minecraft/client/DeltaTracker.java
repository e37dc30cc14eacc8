// Stand-in for Minecraft's DeltaTracker (Minecraft cannot be had here): the mod reads nothing of it.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
