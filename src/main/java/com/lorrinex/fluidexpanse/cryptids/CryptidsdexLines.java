/*
 * Builds a Cryptidsdex entry from a live entity by turning its registry id, health, armor, active
 * effects and two harmony checks into translated lines, and ends with a Gerard note from
 * GerardObservation. The boss flag comes from the HARMONY_IMMUNE tag and is passed to both
 * classification and the note, so the kind line and the note agree.
 */
package com.lorrinex.fluidexpanse.cryptids;

import com.lorrinex.fluidexpanse.harmony.HarmonyProtection;
import com.lorrinex.fluidexpanse.harmony.SkyTrumpets;
import com.lorrinex.fluidexpanse.registry.ModTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

public final class CryptidsdexLines {

    private CryptidsdexLines() {
    }

    public static CryptidsdexEntry entryFor(LivingEntity target) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        String modName = modDisplayName(id.getNamespace());
        boolean boss = target.is(ModTags.HARMONY_IMMUNE);
        boolean pearl = HarmonyProtection.shouldBlock(true, SkyTrumpets.shouldDiscard(target), boss, false);
        boolean trumpets = SkyTrumpets.shouldDiscard(target);
        // Effect names are sorted alphabetically, so the line reads the same whatever order the
        // effects were applied in; with no effects, the translated "none" text is used instead.
        String effects = target.getActiveEffects().isEmpty()
            ? Component.translatable("cryptidsdex.none").getString()
            : target.getActiveEffects().stream()
                .map(effect -> effect.getEffect().value().getDisplayName().getString())
                .sorted()
                .collect(Collectors.joining(", "));
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("cryptidsdex.identity", modName, id.toString()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable(
            "cryptidsdex.vitals",
            oneDecimal(target.getHealth()),
            oneDecimal(target.getMaxHealth()),
            target.getArmorValue(),
            Component.translatable("cryptidsdex.kind." + GerardObservation.classify(target, boss).name().toLowerCase(Locale.ROOT))
        ));
        lines.add(Component.translatable("cryptidsdex.effects", effects));
        lines.add(Component.translatable("cryptidsdex.harmony", yesNo(pearl), yesNo(trumpets)));
        lines.add(Component.literal("Gerard: ").withStyle(ChatFormatting.DARK_PURPLE)
            .append(GerardObservation.note(target, boss).copy().withStyle(ChatFormatting.ITALIC)));
        // The entity name is copied into a new mutable component for the title, and the entry's
        // constructor copies the line list again.
        return new CryptidsdexEntry(id, target.getName().copy(), lines);
    }

    /**
     * Returns the display name of the loaded mod with this id, or the namespace itself when no mod
     * container matches.
     */
    public static String modDisplayName(String namespace) {
        return ModList.get().getModContainerById(namespace)
            .map(container -> container.getModInfo().getDisplayName())
            .orElse(namespace);
    }

    private static Component yesNo(boolean value) {
        return Component.translatable(value ? "cryptidsdex.yes" : "cryptidsdex.no");
    }

    private static String oneDecimal(float value) {
        // Locale.ROOT keeps a dot as the decimal separator; for example, 12.345 becomes "12.3".
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
