// Stand-in for Minecraft's EntityType: factory, category, size and flags of an entity kind; vanilla types registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).sized(0.25F, 0.25F).noSummon());
    public static final EntityType<Villager> VILLAGER = register("villager",
            Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem",
            Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F).lootItems("iron_ingot", "poppy"));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon",
            Builder.<EnderDragon>of(EnderDragon::new, MobCategory.MONSTER).sized(16.0F, 8.0F).fireImmune().notInPeaceful());
    public static final EntityType<Monster> ZOMBIE = monster("zombie", 0.6F, 1.95F, "rotten_flesh");
    public static final EntityType<Monster> HUSK = monster("husk", 0.6F, 1.95F, "rotten_flesh");
    public static final EntityType<Monster> ZOMBIE_VILLAGER = monster("zombie_villager", 0.6F, 1.95F, "rotten_flesh");
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F, "bone", "arrow");
    public static final EntityType<Monster> BOGGED = monster("bogged", 0.6F, 1.99F, "bone", "arrow");
    public static final EntityType<Monster> SILVERFISH = monster("silverfish", 0.4F, 0.3F);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F, "redstone", "glass_bottle");
    public static final EntityType<Monster> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F, "string", "spider_eye");
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4F, 0.9F, "string", "spider_eye");
    public static final EntityType<Monster> CREEPER = monster("creeper", 0.6F, 1.7F, "gunpowder");
    public static final EntityType<Monster> ENDERMAN = monster("enderman", 0.6F, 2.9F, "ender_pearl");
    public static final EntityType<Animal> COW = animal("cow", 0.9F, 1.4F, "beef", "leather");
    public static final EntityType<Animal> PIG = animal("pig", 0.9F, 0.9F, "porkchop");
    public static final EntityType<Animal> SHEEP = animal("sheep", 0.9F, 1.3F, "white_wool", "mutton");
    public static final EntityType<Animal> CHICKEN = animal("chicken", 0.4F, 0.7F, "chicken", "feather");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean allowedInPeaceful;
    private final List<Identifier> lootItems;
    private final ResourceKey<EntityType<?>> key;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean summon,
            boolean fireImmune, boolean allowedInPeaceful, List<Identifier> lootItems, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.allowedInPeaceful = allowedInPeaceful;
        this.lootItems = lootItems;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    private static EntityType<Monster> monster(String name, float width, float height, String... loot) {
        return register(name, Builder.<Monster>of((type, level) -> new Monster(type, level) { }, MobCategory.MONSTER)
                .sized(width, height).notInPeaceful().lootItems(loot));
    }

    private static EntityType<Animal> animal(String name, float width, float height, String... loot) {
        return register(name, Builder.<Animal>of((type, level) -> new Animal(type, level) { }, MobCategory.CREATURE)
                .sized(width, height).lootItems(loot));
    }

    // ---- creation ----

    /** A new entity of this type in the level (not added), or null when the type cannot be created. */
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason and the level's enabled features are ignored. Minecraft's create
        // returns null for a type whose required features are disabled, whereas here null comes
        // only from the factory.
        return factory.create(this, level);
    }

    // ---- properties ----

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean isAllowedInPeaceful() {
        return allowedInPeaceful;
    }

    public List<Identifier> getLootItems() {
        return lootItems;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = key != null ? key.identifier() : BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private Float eyeHeight;
        private boolean summon = true;
        private boolean fireImmune;
        private boolean allowedInPeaceful = true;
        private List<Identifier> lootItems = List.of();

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> noSummon() {
            this.summon = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> notInPeaceful() {
            this.allowedInPeaceful = false;
            return this;
        }

        /** Stand-in for the type's loot table: minecraft item ids dropped on death. */
        public Builder<T> lootItems(String... itemIds) {
            this.lootItems = Arrays.stream(itemIds).map(Identifier::withDefaultNamespace).toList();
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            // eyeHeight is applied at build time, so it survives a later sized call. Minecraft's
            // builder applies it to the current dimensions at once, so a later sized resets the
            // eye height to 0.85 of the height.
            EntityDimensions dims = eyeHeight == null ? dimensions : dimensions.withEyeHeight(eyeHeight);
            return new EntityType<>(factory, category, dims, summon, fireImmune, allowedInPeaceful, lootItems, key);
        }
    }
}
