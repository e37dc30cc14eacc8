// Stand-in for Minecraft's EntityTypes (Minecraft cannot be had here): the types that the mod
// names and a run needs, with the game's keys, categories, sizes and names.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    /** Every registered type, in order; BuiltInRegistries.ENTITY_TYPE lists these. */
    public static final List<EntityType<?>> REGISTERED = new ArrayList<>();

    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", "Armor Stand", MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<Mob> CHICKEN = register("chicken", "Chicken", MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<Mob> COW = register("cow", "Cow", MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> EVOKER = register("evoker", "Evoker", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ILLUSIONER = register("illusioner", "Illusioner", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> MOOSHROOM = register("mooshroom", "Mooshroom", MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> PIG = register("pig", "Pig", MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Mob> PIGLIN = register("piglin", "Piglin", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> PIGLIN_BRUTE = register("piglin_brute", "Piglin Brute", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> PILLAGER = register("pillager", "Pillager", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = register("player", "Player", MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Mob> SHEEP = register("sheep", "Sheep", MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Mob> VILLAGER = register("villager", "Villager", MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Mob> VINDICATOR = register("vindicator", "Vindicator", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> WANDERING_TRADER = register("wandering_trader", "Wandering Trader", MobCategory.CREATURE, 0.6F, 1.95F);
    public static final EntityType<Mob> WITCH = register("witch", "Witch", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> WOLF = register("wolf", "Wolf", MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<Mob> ZOMBIE = register("zombie", "Zombie", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE_VILLAGER = register("zombie_villager", "Zombie Villager", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = register("zombified_piglin", "Zombified Piglin", MobCategory.MONSTER, 0.6F, 1.95F);

    private static <T extends Entity> EntityType<T> register(String path, String name, MobCategory category, float width, float height) {
        // Names here are literal English text, whereas the game gives each type a translatable
        // name keyed by its id; a repeated path is simply appended again, where the game's
        // registry rejects a duplicate key.
        EntityType<T> type = new EntityType<>(Identifier.fromNamespaceAndPath("minecraft", path), category, new EntityDimensions(width, height), Component.literal(name));
        REGISTERED.add(type);
        return type;
    }
}
