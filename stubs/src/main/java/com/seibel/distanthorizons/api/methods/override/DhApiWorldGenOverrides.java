// Stand-in for Distant Horizons' world generator override registry: one override per level, looked up when DH generates.
package com.seibel.distanthorizons.api.methods.override;

import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenOverrides;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.objects.DhApiResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

public final class DhApiWorldGenOverrides implements IDhApiWorldGenOverrides {
    public static final DhApiWorldGenOverrides INSTANCE = new DhApiWorldGenOverrides();

    /** Keyed by DH identifier, so two wrappers of the same level share an override. */
    private final Map<String, IDhApiWorldGenerator> overrides = new ConcurrentHashMap<>();

    private DhApiWorldGenOverrides() {
    }

    @Override
    public DhApiResult<Void> registerWorldGeneratorOverride(IDhApiLevelWrapper levelWrapper, IDhApiWorldGenerator worldGenerator) {
        if (levelWrapper == null || worldGenerator == null) {
            return DhApiResult.createFail("Level wrapper and generator must not be null");
        }
        IDhApiWorldGenerator previous = overrides.putIfAbsent(levelWrapper.getDhIdentifier(), worldGenerator);
        if (previous != null) {
            return DhApiResult.createFail("A world generator override is already registered for " + levelWrapper.getDhIdentifier());
        }
        return DhApiResult.createSuccess();
    }

    public @Nullable IDhApiWorldGenerator getOverride(IDhApiLevelWrapper levelWrapper) {
        return overrides.get(levelWrapper.getDhIdentifier());
    }

    /** Unloading a level closes and drops its override. */
    public void onLevelUnload(IDhApiLevelWrapper levelWrapper) {
        IDhApiWorldGenerator removed = overrides.remove(levelWrapper.getDhIdentifier());
        if (removed != null) {
            removed.close();
        }
    }
}
