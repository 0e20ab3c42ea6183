// Stand-in for Distant Horizons' level wrapper: wraps a Level and reports its dimension id.
package com.seibel.distanthorizons.common.wrappers.world;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;

import net.minecraft.world.level.Level;

public final class LevelWrapper implements IDhApiLevelWrapper {
    private final Level level;

    public LevelWrapper(Level level) {
        this.level = level;
    }

    @Override
    public String getDimensionName() {
        return level.dimension().identifier().toString();
    }

    @Override
    public String getDhIdentifier() {
        return (level.isClientSide() ? "client@" : "server@") + getDimensionName();
    }

    @Override
    public Object getWrappedMcObject() {
        return level;
    }
}
