// Stand-in for Distant Horizons' config value: a user value plus an optional API override.
package com.seibel.distanthorizons.core.config;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

import org.jspecify.annotations.Nullable;

public final class DhApiConfigValue<T> implements IDhApiConfigValue<T> {
    private final T defaultValue;
    private T trueValue;
    private @Nullable T apiValue;

    public DhApiConfigValue(T defaultValue) {
        this.defaultValue = defaultValue;
        this.trueValue = defaultValue;
    }

    @Override
    public T getValue() {
        return apiValue != null ? apiValue : trueValue;
    }

    @Override
    public T getTrueValue() {
        return trueValue;
    }

    @Override
    public T getDefaultValue() {
        return defaultValue;
    }

    /** The user's own setting (the config file); the API override still wins while set. */
    public void setTrueValue(T value) {
        this.trueValue = value;
    }

    @Override
    public boolean setValue(T value) {
        if (value == null) {
            return false;
        }
        apiValue = value;
        return true;
    }

    @Override
    public void clearValue() {
        apiValue = null;
    }

    public boolean hasApiOverride() {
        return apiValue != null;
    }
}
