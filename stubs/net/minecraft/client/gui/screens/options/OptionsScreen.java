// Stand-in for Minecraft's OptionsScreen (Minecraft cannot be had here): the screen that
// OptionsScreenMixin26 targets. Without a Mixin runtime nothing is applied to it here.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    public OptionsScreen() {
        super(Component.literal("Options"));
    }
}
