// Stand-in for Minecraft's DamageSources: builds damage sources from the level's damage_type registry.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> registry;
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> fallback = new HashMap<>();

    public DamageSources(RegistryAccess registryAccess) {
        Optional<? extends Registry<DamageType>> found = registryAccess == null
                ? Optional.empty() : registryAccess.lookup(Registries.DAMAGE_TYPE);
        this.registry = found.orElse(null);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        if (registry != null) {
            Optional<? extends Holder<DamageType>> holder = registry.get(key);
            if (holder.isPresent()) {
                return holder.get();
            }
        }
        // A key missing from the registry, or no registry at all, gets a direct holder built from
        // the DamageTypes defaults and cached per key; Minecraft's DamageSources looks keys up
        // with getOrThrow and fails instead.
        return fallback.computeIfAbsent(key, k -> Holder.direct(DamageTypes.defaults().get(k)));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource playerAttack(Player attacker) {
        return source(DamageTypes.PLAYER_ATTACK, attacker);
    }
}
