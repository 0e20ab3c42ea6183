/*
 * Tests the Cryptidsdex items on a server that each test starts through start(), which puts the
 * item in the player's main hand and records the given creatures. record() spawns each type in the
 * overworld and applies the item's living-entity interaction, so the archive grows on the stack.
 * Screens are checked through useOnClient(), which joins a client level, uses a copy of the stack
 * there and reads the next frame's texts; widget() and click() find and press controls by label.
 * stop() disconnects the client before stopping the server.
 */
package com.lorrinex.fluidexpanse;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrinex.fluidexpanse.cryptids.*;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J44 and J45: recording creatures with the Cryptidsdex and browsing them on its screens. */
class CryptidsdexTest {
    private MinecraftServer server;
    private ServerPlayer player;
    /**
     * Client singleton shared by every test; stop() disconnects it so no level or screen carries
     * into the next test.
     */
    private final Minecraft minecraft = Minecraft.getInstance();

    /** A player holding the item, used on these creatures. */
    private ItemStack start(Supplier<? extends Item> item, EntityType<?>... types) {
        // The server starts here rather than before each test because each test picks its own item
        // and creatures.
        server = StandIn.server();
        player = StandIn.player(server);
        ItemStack dex = new ItemStack(item.get());
        player.setItemInHand(MAIN_HAND, dex);
        return record(dex, types);
    }

    private ItemStack record(ItemStack dex, EntityType<?>... types) {
        for (EntityType<?> type : types) {
            // Each type must be a living entity for this cast; the creature is added to the
            // overworld before the item is used on it.
            LivingEntity mob = (LivingEntity) type.create(server.overworld(), EntitySpawnReason.COMMAND);
            server.overworld().addFreshEntity(mob);
            dex.getItem().interactLivingEntity(dex, player, mob, MAIN_HAND);
        }
        return dex;
    }

    /** The client uses a copy of the stack: the texts of the next frame. */
    private List<String> useOnClient(ItemStack stack) {
        // Each call builds a new client level and local player, replacing the client's previous
        // ones.
        ClientLevel clientLevel = new ClientLevel(server.overworld());
        LocalPlayer local = new LocalPlayer(clientLevel, player.getGameProfile());
        minecraft.setLevel(clientLevel, local, new ClientPacketListener(player));
        // The client hand gets a copy, so client-side changes stay off the server stack; the
        // item's use on the client opens its screen.
        local.setItemInHand(MAIN_HAND, stack.copy());
        stack.getItem().use(clientLevel, local, MAIN_HAND);
        return frame();
    }

    private List<String> frame() {
        // Renders at partial tick 1 and returns the frame's texts.
        return minecraft.renderFrame(List.of(), 1.0F, 0, 0).gui().texts();
    }

    private <T extends AbstractWidget> T widget(Class<T> type, String label) {
        return minecraft.screen.children().stream().filter(w -> type.isInstance(w) && w.getMessage().getString().equals(label))
                .map(type::cast).findFirst().orElseThrow();
    }

    private void click(AbstractWidget widget) {
        minecraft.screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }

    @AfterEach
    void stop() {
        minecraft.disconnect();
        StandInHost.stop(server);
    }

    @Test
    void usedOnCreaturesItRecordsThemNewestFirst() {
        // Recording one zombie sends six report lines followed by the confirmation, in this order.
        ItemStack dex = start(ModContent.CRYPTIDSDEX, EntityType.ZOMBIE);
        assertEquals(List.of("◆ Zombie", "From Minecraft (minecraft:zombie)", "Health 20.0/20.0, Armor 2, Hostile",
                "Effects: None", "Warded by the Pearl: Yes, Banished by the Trumpets: Yes",
                "Gerard: Slow and hungry; burns in the sun.", "Recorded Zombie in the Cryptidsdex."),
                player.getReceivedMessages().stream().map(message -> message.message().getString()).toList());
        // Recording the zombie again moves it to the front instead of adding a second entry, so
        // the cow stays behind it.
        record(dex, EntityType.COW);
        record(dex, EntityType.ZOMBIE);
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), dex.get(ModContent.CRYPTIDSDEX_ARCHIVE.get()).entries().stream()
                .map(entry -> entry.entityType().toString()).toList());
        // The archive keeps at most 1024 species, dropping the oldest; an entry at most 16 lines.
        CryptidsdexArchive full = new CryptidsdexArchive(IntStream.range(0, CryptidsdexArchive.MAX_ENTRIES)
                .mapToObj(i -> new CryptidsdexEntry(Identifier.parse("test:e" + i), Component.literal(""), List.of())).toList());
        List<CryptidsdexEntry> added = full.with(new CryptidsdexEntry(Identifier.parse("test:new"), Component.literal(""), List.of())).entries();
        assertEquals(List.of(1024, "test:e1022"), List.of(added.size(), added.getLast().entityType().toString()));
        assertThrows(IllegalArgumentException.class, () -> new CryptidsdexEntry(Identifier.parse("test:new"),
                Component.literal(""), Collections.nCopies(17, Component.literal(""))));
        // Gerard's kinds: the first true flag wins.
        assertEquals(GerardObservation.Kind.TAMEABLE, GerardObservation.classify(false, false, true, false, true, false, true));
    }

    @Test
    void itsScreenBrowsesTheArchive() {
        ItemStack dex = start(ModContent.CRYPTIDSDEX);
        assertTrue(useOnClient(dex).contains("No creatures recorded yet."));
        // The zombie was recorded after the cow, so it shows first, and Previous is inactive on
        // the first entry.
        List<String> first = useOnClient(record(dex, EntityType.COW, EntityType.ZOMBIE));
        assertTrue(first.contains("Zombie") && first.contains("1 / 2") && !widget(Button.class, "Previous").active, first.toString());
        click(widget(Button.class, "Next"));
        List<String> second = frame();
        assertTrue(second.contains("Cow") && second.contains("2 / 2") && second.contains("Gerard: Gives milk, beef and leather."), second.toString());
        click(widget(Button.class, "Done"));
        assertNull(minecraft.screen);
    }

    @Test
    void theCreativeOneListsEveryCreatureWithASearch() {
        List<String> all = useOnClient(start(ModContent.CREATIVE_CRYPTIDSDEX));
        // The creative one lists every registered entity type that has default attributes, counted
        // here from the registry.
        assertTrue(all.contains("1 / " + BuiltInRegistries.ENTITY_TYPE.stream().filter(DefaultAttributes::hasSupplier).count()), all.toString());
        // Clicking the search box focuses it; "CoW" finds the cow regardless of case.
        click(widget(EditBox.class, "Search..."));
        "CoW".chars().forEach(c -> minecraft.screen.charTyped(new CharacterEvent(c, 0)));
        List<String> found = frame();
        assertTrue(found.contains("1 / 1") && found.contains("Health 10.0/10.0, Armor 0, Passive"), found.toString());
        "xyz".chars().forEach(c -> minecraft.screen.charTyped(new CharacterEvent(c, 0)));
        assertTrue(frame().contains("No creatures match your search."));
    }
}
