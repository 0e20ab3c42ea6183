// Stand-in for Distant Horizons' DhApiBeforeRenderEvent: fired before DH renders its LODs; cancelling skips the pass.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.interfaces.events.IDhApiEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

public abstract class DhApiBeforeRenderEvent implements IDhApiEvent<DhApiRenderParam> {
    public abstract void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event);

    @Override
    public final void fireEvent(DhApiEventParam<DhApiRenderParam> input) {
        beforeRender((DhApiCancelableEventParam<DhApiRenderParam>) input);
    }

    @Override
    public final boolean getCancelable() {
        return true;
    }
}
