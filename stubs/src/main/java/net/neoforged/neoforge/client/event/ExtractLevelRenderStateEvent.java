// Stand-in for NeoForge's ExtractLevelRenderStateEvent: posted after the level render state of a frame is extracted.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    private final Level level;
    private final LevelRenderState renderState;
    private final float partialTick;

    public ExtractLevelRenderStateEvent(Level level, LevelRenderState renderState, float partialTick) {
        this.level = level;
        this.renderState = renderState;
        this.partialTick = partialTick;
    }

    public Level getLevel() {
        return level;
    }

    public LevelRenderState getRenderState() {
        return renderState;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
