// Stand-in for Minecraft's EntityRenderState (Minecraft cannot be had here).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public float ageInTicks;
    public float boundingBoxHeight;
}
