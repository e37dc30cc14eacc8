// Stand-in for Minecraft's Entity (Minecraft cannot be had here).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.AABB;

public class Entity {
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean alive = true;
    private Pose pose = Pose.STANDING;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public boolean isAlive() {
        return alive;
    }

    /** Host side: the entity dies and stays in the level. */
    public void kill() {
        alive = false;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /** The box at the entity's feet; a sleeping entity lies flat, 0.2 high. */
    public AABB getBoundingBox() {
        float half = type.getDimensions().width() / 2.0F;
        float height = pose == Pose.SLEEPING ? 0.2F : type.getDimensions().height();
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
