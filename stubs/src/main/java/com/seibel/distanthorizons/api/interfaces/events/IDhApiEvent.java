// Stand-in for Distant Horizons' IDhApiEvent: a handler DH calls with the event's parameter object.
package com.seibel.distanthorizons.api.interfaces.events;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

public interface IDhApiEvent<T> {
    void fireEvent(DhApiEventParam<T> input);

    /** Cancelable events get a DhApiCancelableEventParam. */
    default boolean getCancelable() {
        return false;
    }
}
