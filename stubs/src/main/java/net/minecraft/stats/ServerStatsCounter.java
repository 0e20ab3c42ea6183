// Stand-in for Minecraft's ServerStatsCounter: a player's stats on the server (kept in memory).
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
