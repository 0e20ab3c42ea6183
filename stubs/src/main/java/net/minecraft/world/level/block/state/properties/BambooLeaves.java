// Stand-in for Minecraft's BambooLeaves: how leafy a bamboo stalk is.
package net.minecraft.world.level.block.state.properties;

public enum BambooLeaves implements net.minecraft.util.StringRepresentable {
    NONE("none"),
    SMALL("small"),
    LARGE("large");

    private final String name;

    BambooLeaves(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
