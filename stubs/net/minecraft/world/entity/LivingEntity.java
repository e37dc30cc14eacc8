// Stand-in for Minecraft's LivingEntity (Minecraft cannot be had here).
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type) {
        super(type);
    }

    public boolean isSleeping() {
        return getPose() == Pose.SLEEPING;
    }
}
