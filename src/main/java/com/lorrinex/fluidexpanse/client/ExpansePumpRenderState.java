/*
 * Holds the per-frame data for drawing a pump: its ghost mesh and colour.
 */
package com.lorrinex.fluidexpanse.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public final class ExpansePumpRenderState extends BlockEntityRenderState {
    public PumpGhostMesh mesh;
    public int color;
}
