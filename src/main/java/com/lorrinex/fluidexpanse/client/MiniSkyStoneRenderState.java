package com.lorrinex.fluidexpanse.client;

import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

/** The mini sky-stone's extracted frame state: beacon state plus the pearl item. */
public final class MiniSkyStoneRenderState extends BeaconRenderState {
    /**
     * Each state carries its own item state for the pearl, beside the beacon fields.
     */
    public final ItemStackRenderState pearl = new ItemStackRenderState();
}
