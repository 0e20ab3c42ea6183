package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.client.CryptidsdexScreen;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexArchive;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexEntry;
import com.lorrinex.fluidexpanse.cryptids.GerardObservation;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J44 and J45: recording creatures with the Cryptidsdex and browsing them on its screens. */
class CryptidsdexTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    private void start() {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
    }

    private LivingEntity mob(EntityType<? extends LivingEntity> type) {
        LivingEntity mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(2.5, 100, 2.5);
        level.addFreshEntity(mob);
        return mob;
    }

    private List<Identifier> archived(ItemStack stack) {
        return stack.getOrDefault(ModContent.CRYPTIDSDEX_ARCHIVE.get(), CryptidsdexArchive.EMPTY).entries().stream()
                .map(CryptidsdexEntry::entityType).toList();
    }

    /** The client joins, holding a copy of the stack, and uses it: the screen it opens. */
    private CryptidsdexScreen useOnClient(ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel clientLevel = new ClientLevel(level);
        LocalPlayer local = new LocalPlayer(clientLevel, player.getGameProfile());
        minecraft.setLevel(clientLevel, local, new ClientPacketListener(player));
        local.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        stack.getItem().use(clientLevel, local, InteractionHand.MAIN_HAND);
        return (CryptidsdexScreen) minecraft.screen;
    }

    private List<String> frameTexts() {
        return Minecraft.getInstance().renderFrame(List.of(), 1.0F, 0, 0).gui().texts();
    }

    private static void click(AbstractWidget widget) {
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }

    private static Button button(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(widget -> widget instanceof Button button && button.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    @AfterEach
    void stop() {
        Minecraft.getInstance().disconnect();
        StandInHost.stop(server);
    }

    @Test
    void usedOnCreaturesItRecordsThemNewestFirst() {
        start();
        ItemStack dex = new ItemStack(ModContent.CRYPTIDSDEX.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, dex);
        Item item = dex.getItem();
        item.interactLivingEntity(dex, player, mob(EntityType.ZOMBIE), InteractionHand.MAIN_HAND);
        List<String> chat = player.getReceivedMessages().stream().map(message -> message.message().getString()).toList();
        assertEquals(List.of("◆ Zombie", "From Minecraft (minecraft:zombie)", "Health 20.0/20.0, Armor 2, Hostile",
                "Effects: None", "Warded by the Pearl: Yes, Banished by the Trumpets: Yes",
                "Gerard: Slow and hungry; burns in the sun.", "Recorded Zombie in the Cryptidsdex."), chat);
        item.interactLivingEntity(dex, player, mob(EntityType.COW), InteractionHand.MAIN_HAND);
        item.interactLivingEntity(dex, player, mob(EntityType.ZOMBIE), InteractionHand.MAIN_HAND);
        assertEquals(List.of(Identifier.parse("minecraft:zombie"), Identifier.parse("minecraft:cow")), archived(dex));
        assertTrue(player.getReceivedMessages().stream().anyMatch(message -> message.message().getString()
                .equals("Warded by the Pearl: No, Banished by the Trumpets: No")));
        // The archive keeps at most 1024 species, dropping the oldest.
        CryptidsdexArchive full = new CryptidsdexArchive(IntStream.range(0, CryptidsdexArchive.MAX_ENTRIES)
                .mapToObj(i -> new CryptidsdexEntry(Identifier.fromNamespaceAndPath("test", "e" + i), Component.literal(""), List.of())).toList());
        CryptidsdexArchive added = full.with(new CryptidsdexEntry(Identifier.parse("minecraft:cow"), Component.literal(""), List.of()));
        assertEquals(CryptidsdexArchive.MAX_ENTRIES, added.entries().size());
        assertEquals("test:e1022", added.entries().getLast().entityType().toString());
        assertThrows(IllegalArgumentException.class, () -> new CryptidsdexEntry(Identifier.parse("minecraft:cow"),
                Component.literal(""), Collections.nCopies(17, Component.literal(""))));
        // Gerard's kinds: the first true flag wins.
        assertEquals(GerardObservation.Kind.TAMEABLE, GerardObservation.classify(false, false, true, false, true, false, true));
        assertEquals(GerardObservation.Kind.UNKNOWN, GerardObservation.classify(false, false, false, false, false, false, false));
        assertEquals(GerardObservation.Kind.BOSS, GerardObservation.classify(mob(EntityType.ENDER_DRAGON), true));
    }

    @Test
    void itsScreenBrowsesTheArchive() {
        start();
        ItemStack dex = new ItemStack(ModContent.CRYPTIDSDEX.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, dex);
        assertTrue(frameTexts().isEmpty());
        useOnClient(dex);
        assertTrue(frameTexts().contains("No creatures recorded yet."));
        for (EntityType<? extends LivingEntity> type : List.of(EntityType.COW, EntityType.ZOMBIE)) {
            dex.getItem().interactLivingEntity(dex, player, mob(type), InteractionHand.MAIN_HAND);
        }
        useOnClient(dex);
        List<String> first = frameTexts();
        assertTrue(first.contains("Zombie") && first.contains("1 / 2"), first.toString());
        assertFalse(button("Previous").active);
        click(button("Next"));
        List<String> second = frameTexts();
        assertTrue(second.contains("Cow") && second.contains("2 / 2") && second.contains("Gerard: Gives milk, beef and leather."), second.toString());
        assertFalse(button("Next").active);
        click(button("Done"));
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void theCreativeOneListsEveryCreatureWithASearch() {
        start();
        useOnClient(new ItemStack(ModContent.CREATIVE_CRYPTIDSDEX.get()));
        long living = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(net.minecraft.world.entity.ai.attributes.DefaultAttributes::hasSupplier).count();
        assertTrue(frameTexts().contains("1 / " + living), frameTexts().toString());
        EditBox search = Minecraft.getInstance().screen.children().stream().filter(EditBox.class::isInstance)
                .map(EditBox.class::cast).findFirst().orElseThrow();
        click(search);
        "CoW".chars().forEach(c -> Minecraft.getInstance().screen.charTyped(new CharacterEvent(c, 0)));
        List<String> found = frameTexts();
        assertTrue(found.contains("1 / 1") && found.contains("Cow") && found.contains("Health 10.0/10.0, Armor 0, Passive"), found.toString());
        "xyz".chars().forEach(c -> Minecraft.getInstance().screen.charTyped(new CharacterEvent(c, 0)));
        assertTrue(frameTexts().contains("No creatures match your search."));
    }
}
