// Stand-in for Minecraft's BellAttachType: how a bell is attached.
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType implements net.minecraft.util.StringRepresentable {
    FLOOR("floor"),
    CEILING("ceiling"),
    SINGLE_WALL("single_wall"),
    DOUBLE_WALL("double_wall");

    private final String name;

    BellAttachType(String name) {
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
