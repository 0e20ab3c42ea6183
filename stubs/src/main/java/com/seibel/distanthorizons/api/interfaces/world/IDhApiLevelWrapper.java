// Stand-in for Distant Horizons' IDhApiLevelWrapper: DH's view of a game level.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiLevelWrapper {
    /** The dimension id as DH reports it, e.g. "minecraft:overworld". */
    String getDimensionName();

    /** DH's own id for the level; includes the dimension name. */
    String getDhIdentifier();

    /** The wrapped game object (a Level). */
    Object getWrappedMcObject();
}
