// Stand-in for Minecraft's BeaconRenderState: beam sections and animation values extracted for a beacon-like renderer.
package net.minecraft.client.renderer.blockentity.state;

import java.util.ArrayList;
import java.util.List;

public class BeaconRenderState extends BlockEntityRenderState {
    public float animationTime;
    public float beamRadiusScale = 1.0F;
    public List<BeamSection> sections = new ArrayList<>();

    public record BeamSection(int color, int height) {
    }
}
