// Stand-in for Distant Horizons' EDhApiDistantGeneratorMode: how far distant generation goes.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiDistantGeneratorMode {
    PRE_EXISTING_ONLY,
    SURFACE,
    FEATURES,
    INTERNAL_SERVER
}
