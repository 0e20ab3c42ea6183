// Stand-in for Distant Horizons' API config: holds the fog and world generation values DH reads.
package com.seibel.distanthorizons.core.config;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.config.both.IDhApiWorldGenerationConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiFogConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

public final class DhApiConfig implements IDhApiConfig, IDhApiGraphicsConfig, IDhApiFogConfig, IDhApiWorldGenerationConfig {
    private final DhApiConfigValue<Boolean> enableVanillaFog = new DhApiConfigValue<>(false);
    private final DhApiConfigValue<Boolean> enableDistantGeneration = new DhApiConfigValue<>(true);
    private final DhApiConfigValue<EDhApiDistantGeneratorMode> generatorMode =
            new DhApiConfigValue<>(EDhApiDistantGeneratorMode.FEATURES);

    @Override
    public IDhApiGraphicsConfig graphics() {
        return this;
    }

    @Override
    public IDhApiWorldGenerationConfig worldGenerator() {
        return this;
    }

    @Override
    public IDhApiFogConfig fog() {
        return this;
    }

    @Override
    public DhApiConfigValue<Boolean> enableVanillaFog() {
        return enableVanillaFog;
    }

    @Override
    public DhApiConfigValue<Boolean> enableDistantWorldGeneration() {
        return enableDistantGeneration;
    }

    @Override
    public DhApiConfigValue<EDhApiDistantGeneratorMode> distantGeneratorMode() {
        return generatorMode;
    }
}
