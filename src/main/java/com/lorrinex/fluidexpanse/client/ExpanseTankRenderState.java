/*
 * Carries the tank renderer's per-frame results: whether to draw, the fluid surface height in
 * block units, and the ARGB color.
 */
package com.lorrinex.fluidexpanse.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public final class ExpanseTankRenderState extends BlockEntityRenderState {
    public boolean visible;
    public float surfaceY;
    public int color;
}
