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

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    /** Called when the dragon dies: the kill is remembered for later fights. */
    public void setDragonKilled(Object dragon) {
        dragonKilled = true;
        previouslyKilled = true;
    }
}
