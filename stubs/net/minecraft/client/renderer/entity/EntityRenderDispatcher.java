// Stand-in for Minecraft's EntityRenderDispatcher (Minecraft cannot be had here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Copies only type, box height, pose and yRot as body and head turn; the game fills far more.
 */
public class EntityRenderDispatcher {
    /** A new render state that holds what a frame draws of the entity. */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderState state = entity instanceof LivingEntity ? new LivingEntityRenderState() : new EntityRenderState();
        state.entityType = entity.getType();
        state.boundingBoxHeight = (float) entity.getBoundingBox().getYsize();
        if (state instanceof LivingEntityRenderState living) {
            living.bodyRot = entity.getYRot();
            living.yRot = entity.getYRot();
            living.pose = entity.getPose();
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        return state instanceof LivingEntityRenderState ? (EntityRenderer) new LivingEntityRenderer<>() : new EntityRenderer<>();
    }
}
