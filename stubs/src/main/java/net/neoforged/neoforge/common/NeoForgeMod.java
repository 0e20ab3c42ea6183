// Stand-in for NeoForge's NeoForgeMod: the attributes NeoForge adds to the game (creative flight).
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class NeoForgeMod {
    /** Above 0 lets a player fly as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            Identifier.fromNamespaceAndPath("neoforge", "creative_flight"),
            new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0).setSyncable(true));
}
