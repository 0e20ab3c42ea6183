// Stand-in for Minecraft's Bootstrap: loads the vanilla content classes so their registrations run, once.
package net.minecraft.server;

import java.util.List;

public final class Bootstrap {
    /** The content classes whose static initialisers register vanilla entries, in dependency order. */
    private static final List<String> CONTENT_CLASSES = List.of(
            "net.minecraft.core.registries.BuiltInRegistries",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.level.gameevent.GameEvent",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.neoforged.neoforge.common.NeoForgeMod",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.item.CreativeModeTabs",
            "net.minecraft.world.level.levelgen.feature.Feature",
            "net.minecraft.world.level.biome.BiomeSources",
            "net.minecraft.world.level.chunk.ChunkGenerators",
            "net.minecraft.world.entity.ai.attributes.DefaultAttributes",
            "net.neoforged.neoforge.registries.NeoForgeRegistries");

    private static volatile boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : CONTENT_CLASSES) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException absent) {
                // This stand-in has no such content class; nothing of it to register.
            }
        }
    }
}
