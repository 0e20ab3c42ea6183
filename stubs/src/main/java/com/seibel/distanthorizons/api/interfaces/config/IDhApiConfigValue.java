// Stand-in for Distant Horizons' IDhApiConfigValue: a config entry with a user value and an API override on top.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
    /** The API override when set, else the user's value. */
    T getValue();

    T getTrueValue();

    T getDefaultValue();

    /** Sets an API override; returns false when the value is rejected. */
    boolean setValue(T value);

    /** Drops the API override so the user's value applies again. */
    void clearValue();
}
