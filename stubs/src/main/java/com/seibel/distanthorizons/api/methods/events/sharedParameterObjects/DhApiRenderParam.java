// Stand-in for Distant Horizons' DhApiRenderParam: which client level a LOD pass renders, and the frame's partial tick.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

public class DhApiRenderParam {
    public final IDhApiLevelWrapper clientLevelWrapper;
    public final float partialTicks;

    public DhApiRenderParam(IDhApiLevelWrapper clientLevelWrapper, float partialTicks) {
        this.clientLevelWrapper = clientLevelWrapper;
        this.partialTicks = partialTicks;
    }
}
