// Stand-in for Minecraft's EntityType (Minecraft cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stores each type's key on it; the game's getKey looks it up in BuiltInRegistries.ENTITY_TYPE.
 */
public final class EntityType<T extends Entity> {
    private final Identifier key;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final Component description;

    EntityType(Identifier key, MobCategory category, EntityDimensions dimensions, Component description) {
        this.key = key;
        this.category = category;
        this.dimensions = dimensions;
        this.description = description;
    }

    /** The type's key in BuiltInRegistries.ENTITY_TYPE. */
    public static Identifier getKey(EntityType<?> type) {
        return type.key;
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public Component getDescription() {
        return description;
    }
}
