/*
 * Looks for a Pearl of Harmony in the player's Curios "charm" slots and returns the first matching
 * stack. Any Throwable from the Curios calls, including class-loading errors, goes to
 * HarmonyInventory.logCuriosFailureOnce and is treated as no pearl.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/* Guarded so a missing or incompatible Curios does not break the pearl lookup. */
final class CuriosHarmonyIntegration {
    private CuriosHarmonyIntegration() {
    }

    static boolean hasPearlInCharm(Player player) {
        return findPearlInCharm(player).isPresent();
    }

    static Optional<ItemStack> findPearlInCharm(Player player) {
        try {
            return CuriosApi.getCuriosInventory(player)
                    .flatMap(inventory -> inventory.findFirstCurio(
                            stack -> stack.is(ModContent.PEARL_OF_HARMONY.get()),
                            "charm"))
                    .map(SlotResult::stack);
        } catch (Throwable throwable) {
            HarmonyInventory.logCuriosFailureOnce(throwable);
            return Optional.empty();
        }
    }
}
