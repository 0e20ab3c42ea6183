// Stand-in for Minecraft's BeaconBeamOwner: a block entity that shows beam sections (colour and height).
package net.minecraft.world.level.block.entity;

import java.util.List;

public interface BeaconBeamOwner {
    List<Section> getBeamSections();

    final class Section {
        private final int color;
        private int height;

        public Section(int color) {
            this.color = color;
            this.height = 1;
        }

        public int getColor() {
            return color;
        }
    }
}
