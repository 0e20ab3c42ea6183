// Stand-in for Distant Horizons' DhApiCancelableEventParam: an event parameter whose handlers can cancel the action.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiCancelableEventParam<T> extends DhApiEventParam<T> {
    private boolean canceled;

    public DhApiCancelableEventParam(T value) {
        super(value);
    }

    public void cancelEvent() {
        canceled = true;
    }

    public boolean isEventCanceled() {
        return canceled;
    }
}
