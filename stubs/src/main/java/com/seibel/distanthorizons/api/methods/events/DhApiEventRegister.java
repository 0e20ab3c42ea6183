// Stand-in for Distant Horizons' DhApiEventRegister: keeps event handlers per event class and fires them for the host.
package com.seibel.distanthorizons.api.methods.events;

import com.seibel.distanthorizons.api.interfaces.events.IDhApiEvent;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DhApiEventRegister {
    private static final Map<Class<?>, List<IDhApiEvent<?>>> HANDLERS = new ConcurrentHashMap<>();

    private DhApiEventRegister() {
    }

    /** Registers a handler; one handler object may be registered once per event class. */
    public static <T, U extends IDhApiEvent<T>> DhApiResult<Void> on(Class<U> eventClass, U handler) {
        if (eventClass == null || handler == null) {
            return DhApiResult.createFail("Event class and handler must not be null");
        }
        if (!eventClass.isInstance(handler)) {
            return DhApiResult.createFail("Handler " + handler.getClass().getName() + " is not a " + eventClass.getName());
        }
        List<IDhApiEvent<?>> handlers = HANDLERS.computeIfAbsent(eventClass, key -> new CopyOnWriteArrayList<>());
        if (handlers.contains(handler)) {
            return DhApiResult.createFail("Handler already registered for " + eventClass.getSimpleName());
        }
        handlers.add(handler);
        return DhApiResult.createSuccess();
    }

    public static <T, U extends IDhApiEvent<T>> DhApiResult<Void> off(Class<U> eventClass, U handler) {
        List<IDhApiEvent<?>> handlers = HANDLERS.get(eventClass);
        return handlers != null && handlers.remove(handler)
                ? DhApiResult.createSuccess()
                : DhApiResult.createFail("Handler was not registered for " + eventClass.getSimpleName());
    }

    /**
     * handlerCount and fireAllEvents are not in Distant Horizons' public DhApiEventRegister, which
     * offers on and off; here the host uses them to count and fire handlers itself.
     */
    public static int handlerCount(Class<?> eventClass) {
        List<IDhApiEvent<?>> handlers = HANDLERS.get(eventClass);
        return handlers == null ? 0 : handlers.size();
    }

    /**
     * Fires every handler of the class with the value, in registration order. Cancelable events share one
     * cancelable parameter; returns true when any handler cancelled.
     */
    @SuppressWarnings("unchecked")
    public static <T, U extends IDhApiEvent<T>> boolean fireAllEvents(Class<U> eventClass, T value) {
        List<IDhApiEvent<?>> handlers = HANDLERS.getOrDefault(eventClass, List.of());
        DhApiCancelableEventParam<T> cancelable = new DhApiCancelableEventParam<>(value);
        for (IDhApiEvent<?> raw : handlers) {
            IDhApiEvent<T> handler = (IDhApiEvent<T>) raw;
            handler.fireEvent(handler.getCancelable() ? cancelable : new DhApiEventParam<>(value));
        }
        return cancelable.isEventCanceled();
    }
}
