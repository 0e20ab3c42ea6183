/*
 * Finds a Pearl of Harmony held by a player: every inventory slot is scanned first, and only when
 * Curios is loaded is the search handed to CuriosHarmonyIntegration for charm slots. containsPearl
 * follows the same order, with the Curios check passed in as a BooleanSupplier, so it runs without
 * a live player or mod list. A once-only flag keeps Curios inspection failures from being logged
 * more than once.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class HarmonyInventory
{
    /**
     * compareAndSet on this flag lets only the first caller log, even across threads.
     */
    private static final AtomicBoolean CURIOS_FAILURE_LOGGED = new AtomicBoolean();

    private HarmonyInventory()
    {
    }

    public static boolean hasPearl(Player player)
    {
        return findPearl(player).isPresent();
    }

    public static Optional<ItemStack> findPearl(Player player)
    {
        Container inventory = player.getInventory();
        Item pearl = ModContent.PEARL_OF_HARMONY.get();

        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(pearl)) {
                return Optional.of(stack);
            }
        }

        // The Curios integration class is only reached when the mod is loaded.
        return ModList.get().isLoaded("curios") ? CuriosHarmonyIntegration.findPearlInCharm(player) : Optional.empty();
    }

    static boolean hasPearlForTest(Container inventory, Item pearl, BooleanSupplier curios)
    {
        return containsPearl(inventory, pearl, curios);
    }

    /**
     * The curios supplier is called only when no slot holds the pearl.
     */
    static boolean containsPearl(Container inventory, Item pearl, BooleanSupplier curios)
    {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(pearl)) {
                return true;
            }
        }

        return curios.getAsBoolean();
    }

    static void logCuriosFailureOnce(Throwable error)
    {
        if (CURIOS_FAILURE_LOGGED.compareAndSet(false, true)) {
            FluidExpanse.LOGGER.warn("Could not inspect Curios charm slots for the Pearl of Harmony", error);
        }
    }
}
