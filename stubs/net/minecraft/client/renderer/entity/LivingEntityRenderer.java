// Stand-in for Minecraft's LivingEntityRenderer (Minecraft cannot be had here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M> extends EntityRenderer<T, S> {
    /** The type's texture, textures/entity/path/path.png in the type's namespace. */
    public Identifier getTextureLocation(S state) {
        Identifier key = EntityType.getKey(state.entityType);
        return Identifier.fromNamespaceAndPath(key.getNamespace(), "textures/entity/" + key.getPath() + "/" + key.getPath() + ".png");
    }
}
