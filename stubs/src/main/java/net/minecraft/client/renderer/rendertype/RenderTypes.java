// Stand-in for Minecraft's RenderTypes: factories for the render types the mod draws with, cached per argument.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", RenderType.Mode.QUADS, true, null);
    private static final RenderType LINES = new RenderType("lines", RenderType.Mode.LINES, false, null);
    private static final RenderType LINES_TRANSLUCENT = new RenderType("lines_translucent", RenderType.Mode.LINES, true, null);
    private static final Map<String, RenderType> TEXTURED = new ConcurrentHashMap<>();

    private RenderTypes() {
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType linesTranslucent() {
        return LINES_TRANSLUCENT;
    }

    public static RenderType entityTranslucentEmissive(Identifier texture, boolean outline) {
        // The outline flag only splits the cache key here and leaves the type unchanged, whereas
        // in Minecraft it decides whether the type feeds entity outlines.
        return TEXTURED.computeIfAbsent("entity_translucent_emissive/" + texture + "/" + outline,
                key -> new RenderType("entity_translucent_emissive", RenderType.Mode.QUADS, true, texture));
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return entityTranslucentEmissive(texture, true);
    }

    public static RenderType entityCutout(Identifier texture) {
        return TEXTURED.computeIfAbsent("entity_cutout/" + texture,
                key -> new RenderType("entity_cutout", RenderType.Mode.QUADS, false, texture));
    }
}
