/*
 * Pure boolean rules behind Harmony aggression blocking and the first dragon reward, taking plain
 * flags so each decision can be checked without game objects.
 */
package com.lorrinex.fluidexpanse.harmony;

public final class HarmonyProtection
{
    private HarmonyProtection()
    {
    }

    public static boolean shouldBlock(boolean pearl, boolean hostile, boolean immune, boolean retaliating)
    {
        return pearl && hostile && !immune && !retaliating;
    }

    public static boolean targetsPlayer(boolean ordinaryTarget, boolean brainTarget)
    {
        return ordinaryTarget || brainTarget;
    }

    public static boolean firstDragonReward(boolean first, boolean creditedPlayer, boolean duplicate)
    {
        return first && creditedPlayer && !duplicate;
    }
}
