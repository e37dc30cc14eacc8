// Stand-in for Minecraft's Player (Minecraft cannot be had here).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private boolean spectator;

    public Player() {
        super(EntityTypes.PLAYER);
    }

    public boolean isSpectator() {
        return spectator;
    }

    /** Host side: the player's game mode becomes spectator, or leaves it. */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
