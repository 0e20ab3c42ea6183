// Stand-in for Minecraft's BlockAndTintGetter: a block view that tint sources can read colours from.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
