// Stand-in for Minecraft's ModelFeatureRenderer: only its CrumblingOverlay (block-breaking progress) value type is used.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    /** Breaking progress 0..9 of a block and the camera pose it is drawn with. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
