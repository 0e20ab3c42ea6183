// Stand-in for Distant Horizons' IDhApiWorldGenerationConfig: distant generation settings.
package com.seibel.distanthorizons.api.interfaces.config.both;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiWorldGenerationConfig {
    IDhApiConfigValue<Boolean> enableDistantWorldGeneration();

    IDhApiConfigValue<EDhApiDistantGeneratorMode> distantGeneratorMode();
}
