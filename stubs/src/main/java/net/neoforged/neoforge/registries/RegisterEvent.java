// Stand-in for NeoForge's RegisterEvent: fired once per registry on the mod bus; listeners put their entries in.
package net.neoforged.neoforge.registries;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Exposes only a package-private registerAndGet; NeoForge's public register methods for mods are
 * not in this stub.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    <T> Holder<T> registerAndGet(ResourceKey<? extends Registry<T>> key, Identifier name, T value) {
        Registry<T> target = (Registry<T>) registry;
        ResourceKey<T> entryKey = ResourceKey.create(key, name);
        return Registry.registerForHolder(target, entryKey, Objects.requireNonNull(value, "null value for " + entryKey));
    }
}
