// Stand-in for Distant Horizons' IDhApiGraphicsConfig: graphics settings, here the fog group.
package com.seibel.distanthorizons.api.interfaces.config.client;

public interface IDhApiGraphicsConfig {
    IDhApiFogConfig fog();
}
