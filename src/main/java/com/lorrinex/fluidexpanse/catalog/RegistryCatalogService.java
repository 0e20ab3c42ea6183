/*
 * Holds one shared snapshot of the fluid, ore and vegetation catalogs. The snapshot is rebuilt
 * when a server is about to start and cleared when it stops. snapshot() builds it lazily if it is
 * asked for while none exists. Config is read once per build, so config changes show only after
 * the next build.
 */
package com.lorrinex.fluidexpanse.catalog;

import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class RegistryCatalogService {
    public static final RegistryCatalogService INSTANCE = new RegistryCatalogService();

    private static final AtomicReference<Snapshot> CURRENT = new AtomicReference<>();

    private RegistryCatalogService() {
    }

    /**
     * Double-checked build: the unlocked read is the fast path. The second read inside the lock
     * stops two threads that both saw null from building twice. The given access is used only when
     * no snapshot exists.
     */
    public static Snapshot snapshot(RegistryAccess access) {
        Snapshot existing = CURRENT.get();
        if (existing != null) {
            return existing;
        }
        synchronized (CURRENT) {
            existing = CURRENT.get();
            if (existing != null) {
                return existing;
            }
            Snapshot built = build(access);
            CURRENT.set(built);
            return built;
        }
    }

    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Replaced unconditionally, so a lazily built snapshot is discarded in favour of one built
        // from this server's registries.
        CURRENT.set(build(event.getServer().registryAccess()));
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        CURRENT.set(null);
    }

    private static Snapshot build(RegistryAccess access) {
        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        return new Snapshot(FluidCatalog.scan(settings), OreCatalog.scan(access, settings), VegetationCatalog.scan(access, settings));
    }

    public record Snapshot(FluidCatalog fluids, OreCatalog ores, VegetationCatalog vegetation) {
    }
}
