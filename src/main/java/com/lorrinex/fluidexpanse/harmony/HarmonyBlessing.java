/*
 * The six blessings, stored on a pearl stack as an ordinal int in its custom data. next and
 * previous cycle with wraparound, get reads the stored value, and set writes it.
 */
package com.lorrinex.fluidexpanse.harmony;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Selected action stored directly on each Pearl of Harmony item. */
public enum HarmonyBlessing {
    AIR,
    EARTH,
    WATER,
    FIRE,
    LIGHT,
    DARK;

    private static final String DATA_KEY = "fluidexpanse_blessing";

    public HarmonyBlessing next() {
        // Wraps forward, so DARK (5) gives (5+1)%6 = 0, which is AIR.
        return values()[(ordinal() + 1) % values().length];
    }

    public HarmonyBlessing previous() {
        // floorMod keeps AIR.previous() at index 5, DARK, instead of -1.
        return values()[Math.floorMod(ordinal() - 1, values().length)];
    }

    public String translationKey() {
        return "blessing.fluidexpanse." + name().toLowerCase();
    }

    public static HarmonyBlessing get(ItemStack stack) {
        // copyTag works on a copy, so reading never alters the stack.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int stored = tag.getInt(DATA_KEY).orElse(0);
        // A missing key reads as 0, which is AIR. Out-of-range numbers wrap: 7 becomes EARTH and
        // -1 becomes DARK.
        return values()[Math.floorMod(stored, values().length)];
    }

    public static void set(ItemStack stack, HarmonyBlessing blessing) {
        // Only the ordinal is stored, so reordering the constants changes the meaning of existing
        // pearls.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(DATA_KEY, blessing.ordinal()));
    }
}
