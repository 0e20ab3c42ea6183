// Stand-in for Distant Horizons' DhApi: entry point to the world generator overrides and, once DH has started, its config.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenOverrides;
import com.seibel.distanthorizons.api.methods.override.DhApiWorldGenOverrides;

import org.jspecify.annotations.Nullable;

public final class DhApi {
    public static final IDhApiWorldGenOverrides worldGenOverrides = DhApiWorldGenOverrides.INSTANCE;

    private DhApi() {
    }

    /** Members that are null until DH has finished starting. */
    public static final class Delayed {
        public static @Nullable IDhApiConfig configs;

        private Delayed() {
        }
    }
}
