// Stand-in for Minecraft's EnderDragonFight: the End's dragon fight state (whether a dragon was ever killed).
package net.minecraft.world.level.dimension.end;

import net.minecraft.server.level.ServerLevel;

public class EnderDragonFight {
    private final ServerLevel level;
    private boolean previouslyKilled;
    private boolean dragonKilled;

    public EnderDragonFight(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    public boolean isDragonKilled() {
        return dragonKilled;
    }

    /** Called when the dragon dies: the kill is remembered for later fights. */
    public void setDragonKilled(Object dragon) {
        dragonKilled = true;
        previouslyKilled = true;
    }

    /** A new dragon was summoned: the current fight is open again (the earlier kill stays remembered). */
    public void resetDragon() {
        dragonKilled = false;
    }
}
