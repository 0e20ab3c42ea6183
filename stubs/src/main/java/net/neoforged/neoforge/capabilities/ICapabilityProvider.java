// Stand-in for NeoForge's ICapabilityProvider: answers a capability for one object (block entity, item stack) and context.
package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
