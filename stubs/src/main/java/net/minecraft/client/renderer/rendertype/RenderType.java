// Stand-in for Minecraft's RenderType: a named draw mode (quads or lines) with an optional texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class RenderType {
    public enum Mode {
        QUADS(4),
        LINES(2);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }

    private final String name;
    private final Mode mode;
    private final boolean translucent;
    private final @Nullable Identifier texture;

    public RenderType(String name, Mode mode, boolean translucent, @Nullable Identifier texture) {
        this.name = name;
        this.mode = mode;
        this.translucent = translucent;
        this.texture = texture;
    }

    public String name() {
        return name;
    }

    public Mode mode() {
        return mode;
    }

    public boolean sortOnUpload() {
        return translucent;
    }

    public @Nullable Identifier texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
