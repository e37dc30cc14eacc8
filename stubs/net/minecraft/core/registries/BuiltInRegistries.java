// Stand-in for Minecraft's BuiltInRegistries (Minecraft cannot be had here).
package net.minecraft.core.registries;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

public final class BuiltInRegistries {
    public static final List<EntityType<?>> ENTITY_TYPE = Collections.unmodifiableList(EntityTypes.REGISTERED);
}
