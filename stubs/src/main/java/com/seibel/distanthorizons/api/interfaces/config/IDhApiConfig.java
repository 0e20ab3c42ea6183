// Stand-in for Distant Horizons' IDhApiConfig: the config groups a mod may read or override.
package com.seibel.distanthorizons.api.interfaces.config;

import com.seibel.distanthorizons.api.interfaces.config.both.IDhApiWorldGenerationConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

public interface IDhApiConfig {
    IDhApiGraphicsConfig graphics();

    IDhApiWorldGenerationConfig worldGenerator();
}
