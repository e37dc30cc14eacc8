// Stand-in for Minecraft's AbstractClientPlayer (Minecraft cannot be had here).
package net.minecraft.client.player;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer extends Player {
    private final PlayerSkin skin;

    /** A player seen by this client, wearing the skin texture skinTexture. */
    public AbstractClientPlayer(Identifier skinTexture) {
        this.skin = new PlayerSkin(new PlayerSkin.Texture(skinTexture));
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
