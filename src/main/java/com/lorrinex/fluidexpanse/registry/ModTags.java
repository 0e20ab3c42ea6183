/*
 * Declares tag keys in the fluidexpanse namespace: two entity-type tags and one block tag. Which
 * entries belong to each tag comes from the game's loaded tag data, not from this code.
 */
package com.lorrinex.fluidexpanse.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    public static final TagKey<EntityType<?>> HARMONY_IMMUNE =
        TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("fluidexpanse", "harmony_immune"));

    public static final TagKey<EntityType<?>> HARMONY_HOSTILE =
        TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("fluidexpanse", "harmony_hostile"));

    public static final TagKey<Block> DARK_VOIDABLE =
        TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("fluidexpanse", "dark_voidable"));

    /**
     * The private constructor stops instances being made, since the class only holds constants.
     */
    private ModTags() {
    }
}
