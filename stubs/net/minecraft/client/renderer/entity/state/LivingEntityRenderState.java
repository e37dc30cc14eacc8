// Stand-in for Minecraft's LivingEntityRenderState (Minecraft cannot be had here).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float deathTime;
    public float ticksSinceKineticHitFeedback;
    public float wornHeadAnimationPos;
    public Pose pose = Pose.STANDING;
    public Direction bedOrientation;
    public boolean isUpsideDown;
    public boolean isInWater;
    public boolean isAutoSpinAttack;
    public float scale = 1.0F;
}
