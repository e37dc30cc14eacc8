// Stand-in for Minecraft's Mob (Minecraft cannot be had here).
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type) {
        super(type);
    }
}
