package com.lorrinex.fluidexpanse.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Helpers for drawing the translucent, self-lit ghost quads.
 */
final class GhostRenderTypes {
    // Full brightness: the ghost is self-lit.
    private static final int FULL_BRIGHT = 0x00F000F0;

    // Entity render types take their texture as an argument; use the vanilla
    // white-concrete texture so the vertex colour shows through.
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace(
            "textures/block/white_concrete.png");
    /** Translucent emissive entity render type used for the ghost quads. */
    static final RenderType GHOST = RenderTypes.entityTranslucentEmissive(TEXTURE, false);

    private GhostRenderTypes() {
    }

    /** Emit the quad {@code part} starting at {@code offset} (12 floats x,y,z per
     *  corner), with its own face normal. */
    static void quad(VertexConsumer buffer, PoseStack.Pose pose, int color,
                     float[] part, int offset) {
        // The normal is the cross product of the edges from corner 0 to corners 1 and 2, so the
        // winding order sets its direction. For example, corners (0,0,0), (1,0,0), (1,0,1) give
        // (0,-1,0).
        float ux = part[offset + 3] - part[offset];
        float uy = part[offset + 4] - part[offset + 1];
        float uz = part[offset + 5] - part[offset + 2];
        float vx = part[offset + 6] - part[offset];
        float vy = part[offset + 7] - part[offset + 1];
        float vz = part[offset + 8] - part[offset + 2];
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        // This is the squared length; it is compared before taking the square root.
        float length = nx * nx + ny * ny + nz * nz;
        // A degenerate quad, with coincident or collinear corners, gets an upward normal instead
        // of a division by near zero.
        if (length > 1.0e-8f) {
            float inverse = (float) (1 / Math.sqrt(length));
            nx *= inverse;
            ny *= inverse;
            nz *= inverse;
        } else {
            nx = 0;
            ny = 1;
            nz = 0;
        }
        // Reads 12 floats from offset onward. The UVs (0,0), (0,1), (1,1), (1,0) cover the whole
        // texture.
        vertex(buffer, pose, color, part, offset, 0, 0, nx, ny, nz);
        vertex(buffer, pose, color, part, offset + 3, 0, 1, nx, ny, nz);
        vertex(buffer, pose, color, part, offset + 6, 1, 1, nx, ny, nz);
        vertex(buffer, pose, color, part, offset + 9, 1, 0, nx, ny, nz);
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, int color,
                               float[] part, int offset, float u, float v,
                               float nx, float ny, float nz) {
        buffer.addVertex(pose, part[offset], part[offset + 1], part[offset + 2])
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, nx, ny, nz);
    }
}
