/*
 * A beneficial mob effect with only a colour and no behaviour of its own.
 */
package com.lorrinex.fluidexpanse.harmony;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class HarmonyAuraEffect extends MobEffect {
    public HarmonyAuraEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
