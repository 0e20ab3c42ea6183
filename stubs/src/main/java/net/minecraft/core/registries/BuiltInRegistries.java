// Stand-in for Minecraft's BuiltInRegistries: one empty MappedRegistry per built-in registry; content classes fill them.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import org.jspecify.annotations.Nullable;

/**
 * Only sixteen registries besides the root are created in this stub, fewer than Minecraft's
 * BuiltInRegistries holds.
 */
public final class BuiltInRegistries {
    /** The registry of registries, keyed by registry id. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    public static final MappedRegistry<Block> BLOCK = newRegistry(Registries.BLOCK, Identifier.withDefaultNamespace("air"));
    public static final MappedRegistry<Item> ITEM = newRegistry(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    public static final MappedRegistry<Fluid> FLUID = newRegistry(Registries.FLUID, Identifier.withDefaultNamespace("empty"));
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = newRegistry(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("pig"));
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = newRegistry(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = newRegistry(Registries.MOB_EFFECT);
    public static final MappedRegistry<MenuType<?>> MENU = newRegistry(Registries.MENU);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = newRegistry(Registries.DATA_COMPONENT_TYPE);
    public static final MappedRegistry<Feature<?>> FEATURE = newRegistry(Registries.FEATURE);
    public static final MappedRegistry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = newRegistry(Registries.BIOME_SOURCE);
    public static final MappedRegistry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = newRegistry(Registries.CHUNK_GENERATOR);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = newRegistry(Registries.SOUND_EVENT);
    public static final MappedRegistry<Attribute> ATTRIBUTE = newRegistry(Registries.ATTRIBUTE);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = newRegistry(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = newRegistry(Registries.CREATIVE_MODE_TAB);
    public static final MappedRegistry<GameEvent> GAME_EVENT = newRegistry(Registries.GAME_EVENT);

    public static <T> MappedRegistry<T> newRegistry(ResourceKey<? extends Registry<T>> key) {
        return newRegistry(key, null);
    }

    /** Creates an empty registry and lists it in REGISTRY, so registry(key) finds it (NeoForge's own registries use this too). */
    public static <T> MappedRegistry<T> newRegistry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId);
        REGISTRY.register(key.identifier(), registry);
        return registry;
    }

    /** The built-in registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> @Nullable Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = REGISTRY.containsKey(key.identifier()) ? REGISTRY.getValue(key.identifier()) : null;
        return (Registry<T>) registry;
    }

    public static Stream<Registry<?>> all() {
        return REGISTRY.stream();
    }
}
