// Stand-in for Minecraft's TooltipDisplay: whether a tooltip is hidden and which components it leaves out.
package net.minecraft.world.item.component;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.SequencedSet;

import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, SequencedSet<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Collections.unmodifiableSequencedSet(new LinkedHashSet<>()));
}
