// Stand-in for Distant Horizons' IDhApiFogConfig: fog settings.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiFogConfig {
    /** Whether the game's own fog is drawn over DH's LODs. */
    IDhApiConfigValue<Boolean> enableVanillaFog();
}
