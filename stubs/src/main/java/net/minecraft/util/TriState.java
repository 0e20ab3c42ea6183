// Stand-in for Minecraft's TriState: true, false or "use the default".
package net.minecraft.util;

public enum TriState {
    TRUE,
    FALSE,
    DEFAULT;

    public static TriState from(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean isTrue() {
        return this == TRUE;
    }

    public boolean isFalse() {
        return this == FALSE;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean toBoolean(boolean defaultValue) {
        return this == DEFAULT ? defaultValue : this == TRUE;
    }
}
