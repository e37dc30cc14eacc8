// Stand-in for Minecraft's LocalPlayer (Minecraft cannot be had here).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Identifier skinTexture) {
        super(skinTexture);
    }

    /** Shows the message as a chat line. */
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.chat.add(message.getString());
    }
}
