// Stand-in for Minecraft's RenderPipelines: the named pipelines GUI draws refer to.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("minecraft:pipeline/gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("minecraft:pipeline/gui_textured");
    public static final RenderPipeline LINES = new RenderPipeline("minecraft:pipeline/lines");

    private RenderPipelines() {
    }
}
