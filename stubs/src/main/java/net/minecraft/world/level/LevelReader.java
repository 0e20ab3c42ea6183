// Stand-in for Minecraft's LevelReader: read access to a level's blocks (what canSurvive and sound lookups take).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
