// Stand-in for Minecraft's CommonComponents (Minecraft cannot be had here).
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.literal("Done");
}
