// Stand-in for Minecraft's MouseButtonEvent (Minecraft cannot be had here).
package net.minecraft.client.input;

/** A mouse button at gui coordinates x, y; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {
}
