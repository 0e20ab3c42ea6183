// Stand-in for Minecraft's TooltipDisplay: whether a tooltip is hidden and which components it leaves out.
package net.minecraft.world.item.component;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.SequencedSet;

import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, SequencedSet<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Collections.unmodifiableSequencedSet(new LinkedHashSet<>()));

    public boolean shows(DataComponentType<?> component) {
        return !hideTooltip && !hiddenComponents.contains(component);
    }

    public TooltipDisplay withHidden(DataComponentType<?> component, boolean hidden) {
        SequencedSet<DataComponentType<?>> copy = new LinkedHashSet<>(hiddenComponents);
        if (hidden) {
            copy.add(component);
        } else {
            copy.remove(component);
        }
        return new TooltipDisplay(hideTooltip, copy);
    }
}
