// Stand-in for Minecraft's Component (Minecraft cannot be had here): plain text only.
package net.minecraft.network.chat;

public record Component(String getString) {
    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return new Component("");
    }
}
