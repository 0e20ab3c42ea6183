// Stand-in for Minecraft's Stats: the custom stat type and the custom stat ids the host counts.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("minecraft:custom");
    public static final Identifier PLAY_TIME = makeCustomStat("play_time");
    public static final Identifier TOTAL_WORLD_TIME = makeCustomStat("total_world_time");
    public static final Identifier DEATHS = makeCustomStat("deaths");
    public static final Identifier MOB_KILLS = makeCustomStat("mob_kills");
    public static final Identifier PLAYER_KILLS = makeCustomStat("player_kills");
    public static final Identifier DAMAGE_TAKEN = makeCustomStat("damage_taken");

    /**
     * Vanilla also registers the id in BuiltInRegistries.CUSTOM_STAT; this stub only caches it.
     */
    private static Identifier makeCustomStat(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        CUSTOM.get(id);
        return id;
    }
}
