/*
 * Tests the storage and utility blocks in a live world: the mini sky stone, the OP hopper, the Big
 * Ol' Chest, the storage crafting table, the block entity mover and the ender pearl ore. It also
 * covers the chest's content component and codec, and the client screens and sky stone renderer.
 * Before each test, `start` lays a 13 by 13 stone floor under the player at y 200. Each test then
 * places blocks with `place`, interacts through `use`, and checks block states, block entities,
 * menus, inventories and the player's last chat message. The client tests open screens through a
 * `client()` connection, render frames and click at computed pixel positions, then disconnect.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.registry.ModContent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.MiniSkyStoneBlock;
import com.lorrinex.fluidexpanse.block.entity.BigOlChestBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.MiniSkyStoneBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.OpHopperBlockEntity;
import com.lorrinex.fluidexpanse.harmony.HarmonyAura;
import com.lorrinex.fluidexpanse.harmony.HarmonyBlessing;
import com.lorrinex.fluidexpanse.machine.BigOlChestContents;
import com.lorrinex.fluidexpanse.menu.BigOlChestMenu;
import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;
import com.lorrinex.fluidexpanse.network.StorageCraftRecipePayload;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J20-J25 and their screens and renderer (J48, J49). */
class StorageBlocksTest extends BlockUse {
    /** A spot on a stone floor (its top at y 199) in open sky, the player standing on it. */
    private BlockPos at;

    /**
     * Lifts the test site to y 200 above the player's column, whatever the terrain is there, and
     * puts the player on it.
     */
    @BeforeEach
    void start() {
        at = new BlockPos(player.blockPosition().getX(), 200, player.blockPosition().getZ());
        player.setPos(at.getX() + 0.5, 200, at.getZ() + 0.5);
        // Covers x and z from -6 to 6 at y 199. `UPDATE_CLIENTS` sends each change to clients
        // without triggering neighbour block updates.
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++) level.setBlock(at.offset(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Returns the text of the newest chat message. It throws if the player has received none, so
     * call it only after an action that sends a message.
     */
    private String lastMessage() {
        List<ServerPlayer.ReceivedMessage> messages = player.getReceivedMessages();
        return messages.get(messages.size() - 1).message().getString();
    }

    /**
     * Using a FIRE pearl on the stone fills it, makes it glow at level 7 and takes the pearl from
     * the hand. Within 20 ticks the player gets FIRE, but not WATER. Powering the stone removes a
     * zombie 10 blocks away but not a cow. Using it with an empty hand gives the pearl back.
     */
    @Test
    void miniSkyStone() {
        BlockPos pos = at.offset(2, 0, 0);
        MiniSkyStoneBlockEntity stone = place(pos, MINI_SKY_STONE_ITEM.get());
        ItemStack pearl = new ItemStack(PEARL_OF_HARMONY.get());
        HarmonyBlessing.set(pearl, HarmonyBlessing.FIRE);
        use(pos, pearl);
        assertTrue(level.getBlockState(pos).getValue(MiniSkyStoneBlock.FILLED));
        assertEquals(7, level.getBlockState(pos).getLightEmission());
        assertTrue(player.getMainHandItem().isEmpty());
        StandInHost.tick(server, 20);
        assertTrue(HarmonyAura.hasBlessing(player, HarmonyBlessing.FIRE));
        assertFalse(HarmonyAura.hasBlessing(player, HarmonyBlessing.WATER));

        // The zombie goes 10 blocks east and the cow 10 blocks west, the same distance, so only
        // the mob type can explain why one is removed and the other is not.
        Entity zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        Entity cow = EntityType.COW.create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(pos.getX() + 10, 200, pos.getZ());
        cow.setPos(pos.getX() - 10, 200, pos.getZ());
        level.addFreshEntity(zombie);
        level.addFreshEntity(cow);
        // The redstone block goes right next to the stone, and the zombie is already gone on the
        // next line with no ticks run, so the effect happens as part of this block update.
        level.setBlock(pos.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(zombie.isRemoved());
        assertFalse(cow.isRemoved());

        // An empty hand takes the pearl back. The stone unfills, stops glowing, and its block
        // entity no longer holds a pearl.
        use(pos, ItemStack.EMPTY);
        assertFalse(level.getBlockState(pos).getValue(MiniSkyStoneBlock.FILLED));
        assertEquals(0, level.getBlockState(pos).getLightEmission());
        assertEquals(1, player.getInventory().countItem(PEARL_OF_HARMONY.get()));
        assertTrue(stone.getPearl().isEmpty());
    }

    /**
     * The hopper sits on a chest. Two item stacks dropped just above it must be in the chest after
     * a single tick, with the hopper left empty. After that, a redstone signal must keep a third
     * stack from entering.
     */
    @Test
    void opHopper() {
        BlockPos chestPos = at.offset(2, 0, 0);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        OpHopperBlockEntity hopper = place(chestPos.above(), OP_HOPPER_ITEM.get());
        // Dropped 1.2 blocks above the hopper's base, that is, above the hopper and not inside it.
        level.addFreshEntity(new ItemEntity(level, chestPos.getX() + 0.5, chestPos.getY() + 2.2, chestPos.getZ() + 0.5, new ItemStack(Items.STICK, 64)));
        level.addFreshEntity(new ItemEntity(level, chestPos.getX() + 0.5, chestPos.getY() + 2.2, chestPos.getZ() + 0.5, new ItemStack(Items.ENDER_PEARL, 16)));
        StandInHost.tick(server, 1);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(chestPos);
        assertEquals(64, chest.countItem(Items.STICK));
        assertEquals(16, chest.countItem(Items.ENDER_PEARL));
        // After one tick all 64 sticks and 16 pearls have passed through, so the hopper moves
        // whole stacks in that tick.
        assertTrue(hopper.isEmpty());
        // Using the hopper opens the vanilla hopper menu.
        use(chestPos.above(), ItemStack.EMPTY);
        assertInstanceOf(HopperMenu.class, player.containerMenu);
        // A redstone signal locks it: items in its bowl stay out.
        level.setBlock(chestPos.offset(1, 1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // At y + 1.75 the eggs start inside the hopper's own block space, in its bowl, and not
        // above it.
        level.addFreshEntity(new ItemEntity(level, chestPos.getX() + 0.5, chestPos.getY() + 1.75, chestPos.getZ() + 0.5, new ItemStack(Items.EGG, 9)));
        StandInHost.tick(server, 2);
        assertEquals(0, chest.countItem(Items.EGG));
        assertTrue(hopper.isEmpty());
    }

    /**
     * Menu pages are counted from 0 and hold 54 slots each. Slot 0 on page 1 is chest slot 1 × 54
     * + 0 = 54. Slot 53 on page 31 is 31 × 54 + 53 = 1727, which is `SIZE - 1`, so SIZE is 1728,
     * or 32 pages.
     */
    @Test
    void bigOlChest() {
        BlockPos pos = at.offset(2, 0, 0);
        place(pos, BIG_OL_CHEST_ITEM.get());
        use(pos, ItemStack.EMPTY);
        BigOlChestMenu menu = assertInstanceOf(BigOlChestMenu.class, player.containerMenu);
        assertTrue(menu.clickMenuButton(player, BigOlChestMenu.BUTTON_NEXT));
        menu.slots.get(0).set(new ItemStack(Items.STICK, 20));
        // Thirty more clicks take the menu from page 1 to page 31, the last page.
        for (int page = 1; page < 31; page++) menu.clickMenuButton(player, BigOlChestMenu.BUTTON_NEXT);
        menu.slots.get(53).set(new ItemStack(Items.ENDER_PEARL, 3));
        // Next on the last page still returns true, but the page stays at 31.
        assertTrue(menu.clickMenuButton(player, BigOlChestMenu.BUTTON_NEXT));
        assertEquals(31, menu.page());
        BigOlChestBlockEntity chest = (BigOlChestBlockEntity) level.getBlockEntity(pos);
        assertEquals(20, chest.getItem(54).getCount());
        assertEquals(3, chest.getItem(BigOlChestBlockEntity.SIZE - 1).getCount());

        // Breaking with an axe gives one item that carries both filled slots in its contents
        // component.
        List<ItemStack> drops = breakWith(pos, Items.DIAMOND_AXE);
        assertEquals(1, drops.size(), "the contents stay in the chest item");
        assertEquals(2, drops.get(0).get(BIG_OL_CHEST_CONTENTS.get()).occupiedSlots());
        // Using the item on the floor block below puts the chest back at `pos`. A copy is used, so
        // `drops.get(0)` keeps its contents for the lava check below.
        use(pos.below(), drops.get(0).copy());
        assertEquals(20, ((BigOlChestBlockEntity) level.getBlockEntity(pos)).getItem(54).getCount());

        // Thrown three blocks east, so its spill can't mix with anything near the rebuilt chest.
        ItemEntity thrown = new ItemEntity(level, pos.getX() + 3.5, 200, pos.getZ() + 0.5, drops.get(0));
        level.addFreshEntity(thrown);
        // Lava damage to the item entity must release both stacks as loose items at their full
        // counts.
        thrown.hurtServer(level, level.damageSources().source(DamageTypes.LAVA), 10);
        List<ItemStack> spilled = loose(pos.offset(3, 0, 0));
        assertTrue(spilled.stream().anyMatch(s -> s.is(Items.STICK) && s.getCount() == 20), spilled.toString());
        assertTrue(spilled.stream().anyMatch(s -> s.is(Items.ENDER_PEARL) && s.getCount() == 3), spilled.toString());
    }

    /**
     * A chest beside the table holds 14 planks in slot 7. One crafting table recipe takes 4 of
     * them, leaving 10. A maximum fill then takes 8 more for two crafts, leaving 2. A shift-click
     * on the result then crafts both tables into the inventory.
     */
    @Test
    void storageCraftingTable() {
        BlockPos pos = at.offset(2, 0, 0);
        place(pos, STORAGE_CRAFTING_TABLE_ITEM.get());
        BigOlChestBlockEntity storage = place(pos.offset(1, 0, 0), BIG_OL_CHEST_ITEM.get());
        storage.setItem(7, new ItemStack(Blocks.OAK_PLANKS.asItem(), 14));
        // Its connection's payloads are handled at once, since the storage count is checked right
        // after `send` returns.
        Minecraft minecraft = client();
        use(pos, ItemStack.EMPTY);
        StorageCraftingMenu menu = assertInstanceOf(StorageCraftingMenu.class, player.containerMenu);
        minecraft.getConnection().send(new StorageCraftRecipePayload(Identifier.withDefaultNamespace("crafting_table"), false));
        assertEquals(10, storage.getItem(7).getCount());
        // Menu slot 9 is the result slot, and slots 0 to 8 are the grid, as the clicks below show.
        assertTrue(menu.slots.get(9).getItem().is(Blocks.CRAFTING_TABLE.asItem()));
        // A pickup click takes the crafted table onto the cursor and uses up the grid. The
        // inventory count below therefore counts only the two shift-crafted tables.
        menu.clicked(9, 0, ClickType.PICKUP, player);
        assertTrue(menu.slots.get(0).getItem().isEmpty());
        // Maximum takes as many crafts as the storage allows: the 10 planks left make two more.
        minecraft.getConnection().send(new StorageCraftRecipePayload(Identifier.withDefaultNamespace("crafting_table"), true));
        assertEquals(2, storage.getItem(7).getCount());
        // With a maximum fill of 2, grid slot 0 holds 2 planks, one for each craft.
        assertEquals(2, menu.slots.get(0).getItem().getCount());
        // Shift-click on the result crafts on while the grid holds the recipe.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        assertEquals(2, player.getInventory().countItem(Blocks.CRAFTING_TABLE.asItem()));
        assertTrue(menu.slots.get(0).getItem().isEmpty() && menu.slots.get(9).getItem().isEmpty());
        minecraft.disconnect();
    }

    /**
     * Moves a tank holding 5000 mB of lava from two blocks east to two blocks west. The fluid and
     * block entity data survive, and placing clears the mover's stored block.
     */
    @Test
    void moverCarriesABlockWithItsData() {
        BlockPos from = at.offset(2, 0, 0);
        ExpanseTankBlockEntity tank = place(from, EXPANSE_TANK_ITEM.get());
        tank.storage().insertCommitted(FluidResource.of(Fluids.LAVA), 5000);
        ItemStack mover = new ItemStack(BLOCK_ENTITY_MOVER.get());
        // Sneaking, so the tank's own menu does not open.
        player.setShiftKeyDown(true);
        // Picking up leaves air behind and sends the first message.
        use(from, mover);
        assertTrue(level.getBlockState(from).isAir());
        assertEquals("Picked up Expanse Tank.", lastMessage());
        // Used on the top of the floor block at (-2, -1, 0), so the tank lands at (-2, 0, 0).
        use(at.offset(-2, -1, 0), mover);
        ExpanseTankBlockEntity moved = (ExpanseTankBlockEntity) level.getBlockEntity(at.offset(-2, 0, 0));
        assertEquals(5000, moved.storage().amount());
        assertEquals("Placed Expanse Tank.", lastMessage());
        assertFalse(mover.has(MOVED_BLOCK_ENTITY.get()));
    }

    /**
     * Checks each refusal by its message. Plain stone has no block entity data, and the Big Ol'
     * Chest is refused outright. Then the mover picks up a mini sky stone but can't place it under
     * the player's own feet. After that failed placement the mover must still hold the sky stone's
     * data.
     */
    @Test
    void moverRefusals() {
        ItemStack mover = new ItemStack(BLOCK_ENTITY_MOVER.get());
        player.setShiftKeyDown(true);
        // Aims at floor stone, which has no block entity.
        use(at.offset(0, -1, 2), mover);
        assertEquals("That block has no data to move.", lastMessage());
        place(at.offset(2, 0, 0), BIG_OL_CHEST_ITEM.get());
        use(at.offset(2, 0, 0), mover);
        assertEquals("Break the Big Ol' Chest to move it; it keeps its contents.", lastMessage());
        place(at.offset(-2, 0, 0), MINI_SKY_STONE_ITEM.get());
        use(at.offset(-2, 0, 0), mover);
        // Onto the block under the player's feet: the player is in the way.
        use(at.below(), mover);
        assertEquals("The block can't be placed here.", lastMessage());
        assertTrue(mover.has(MOVED_BLOCK_ENTITY.get()));
    }

    /**
     * Breaks three ores, three blocks apart, with a plain diamond pickaxe, a silk touch pickaxe
     * and a stick in turn. Each time it collects the loose drops and the XP orbs within one block.
     */
    @Test
    void enderPearlOreNeedsAPickaxe() {
        // A pickaxe gives an ender pearl and 3-7 XP, one with silk touch the ore and no XP, a stick nothing.
        ItemStack silkTouch = new ItemStack(Items.DIAMOND_PICKAXE);
        // Silk touch is looked up through the level's enchantment registry, because enchantments
        // are data-driven holders and not static items.
        silkTouch.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        List<ItemStack> tools = List.of(new ItemStack(Items.DIAMOND_PICKAXE), silkTouch, new ItemStack(Items.STICK));
        for (int i = 0; i < 3; i++) {
            BlockPos pos = at.offset(2 + i * 3, 0, 0);
            level.setBlock(pos, ENDER_PEARL_ORE.get().defaultBlockState(), Block.UPDATE_ALL);
            player.setItemInHand(InteractionHand.MAIN_HAND, tools.get(i));
            player.gameMode.destroyBlock(pos);
            List<ItemStack> drops = loose(pos);
            // Adds up the value of every orb in a box one block larger than the ore on each side.
            // Orbs from an earlier ore, at least three blocks away, fall outside it.
            int xp = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(1), e -> true).stream()
                    .mapToInt(ExperienceOrb::getValue).sum();
            if (i < 2) {
                assertTrue(drops.size() == 1 && drops.get(0).is(i == 0 ? Items.ENDER_PEARL : ENDER_PEARL_ORE_ITEM.get()), drops.toString());
            } else {
                assertTrue(drops.isEmpty());
            }
            assertTrue(i == 0 ? xp >= 3 && xp <= 7 : xp == 0, "xp " + xp);
        }
    }

    /**
     * The component is built from the whole chest in chunks. Since 7 chunks make 1792 slots, each
     * chunk covers 256, so slot 3 falls in chunk 0 and slot 300 in chunk 1, which gives the 2
     * chunks asserted. An all-empty chest gives `EMPTY`.
     */
    @Test
    void bigOlChestContents() {
        NonNullList<ItemStack> items = NonNullList.withSize(BigOlChestBlockEntity.SIZE, ItemStack.EMPTY);
        assertEquals(BigOlChestContents.EMPTY, BigOlChestContents.fromItems(items));
        items.set(3, new ItemStack(Items.STICK, 5));
        items.set(300, new ItemStack(Items.ENDER_PEARL, 2));
        BigOlChestContents contents = BigOlChestContents.fromItems(items);
        assertEquals(2, contents.chunks().size());
        assertEquals(2, contents.occupiedSlots());
        // Prefilled with sticks, so the empty checks below prove that `copyInto` overwrites every
        // slot, empty ones included, and doesn't merge.
        NonNullList<ItemStack> back = NonNullList.withSize(BigOlChestBlockEntity.SIZE, new ItemStack(Items.STICK));
        contents.copyInto(back);
        assertEquals(2, back.get(300).getCount());
        assertTrue(back.get(4).isEmpty() && back.get(1000).isEmpty());
        // The codec round-trips and refuses more than 7 chunks (1792 slots).
        var json = BigOlChestContents.CODEC.encodeStart(JsonOps.INSTANCE, contents).getOrThrow();
        assertEquals(contents.occupiedSlots(), BigOlChestContents.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow().occupiedSlots());
        // The JSON is an array with one element per chunk. Adding 6 copies of the first chunk to
        // the 2 already there makes 8, one over the limit.
        var tooMany = json.getAsJsonArray().deepCopy();
        for (int i = 0; i < 6; i++) tooMany.add(json.getAsJsonArray().get(0));
        assertTrue(BigOlChestContents.CODEC.parse(JsonOps.INSTANCE, tooMany).isError());
    }

    /**
     * Opens the chest and the crafting table screens on the client and checks the rendered text.
     * It clicks the chest's next button by pixel and checks the stack from slot 55 on page 2.
     * Then, with no screen open, it checks what the sky stone renderer submits with no pearl and
     * with two differently blessed pearls.
     */
    @Test
    void screensAndSkyStoneRenderer() {
        Minecraft minecraft = client();
        BlockPos pos = at.offset(2, 0, 0);
        BigOlChestBlockEntity chest = place(pos, BIG_OL_CHEST_ITEM.get());
        // Slot 55 is slot 1 of the second page (55 = 54 + 1), so the sticks show up only after the
        // page turn.
        chest.setItem(55, new ItemStack(Items.STICK, 7));
        use(pos, ItemStack.EMPTY);
        // The open-screen packet has to be handled before a frame can show the screen.
        assertTrue(minecraft.getConnection().handleOpenScreen());
        assertTrue(minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts().contains("Page 1/32"));
        // The 176x222 panel sits at (125, 9); "next" is the 13-pixel box at (158, 5).
        minecraft.screen.mouseClicked(new MouseButtonEvent(125 + 160, 9 + 7, 0), false);
        var gui = minecraft.renderFrame(List.of(), 0, 0, 0).gui();
        assertTrue(gui.texts().contains("Page 2/32"), gui.texts().toString());
        assertTrue(gui.draws().stream().anyMatch(d -> d.subject() instanceof ItemStack s && s.is(Items.STICK) && s.getCount() == 7));

        BlockPos table = at.offset(-2, 0, 0);
        place(table, STORAGE_CRAFTING_TABLE_ITEM.get());
        use(table, ItemStack.EMPTY);
        assertTrue(minecraft.getConnection().handleOpenScreen());
        assertTrue(minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts().contains("Storage Crafting Table"));

        BlockPos stonePos = at.offset(0, 0, 2);
        MiniSkyStoneBlockEntity stone = place(stonePos, MINI_SKY_STONE_ITEM.get());
        // With the screen closed, only the block entity passed to `renderFrame` adds geometry.
        minecraft.setScreen(null);
        // An empty stone submits no vertices.
        assertEquals(0, minecraft.renderFrame(List.of(stone), 0, 0, 0).submits().vertexCount());
        for (HarmonyBlessing blessing : List.of(HarmonyBlessing.WATER, HarmonyBlessing.DARK)) {
            ItemStack pearl = new ItemStack(PEARL_OF_HARMONY.get());
            HarmonyBlessing.set(pearl, blessing);
            stone.setPearl(pearl);
            var submits = minecraft.renderFrame(List.of(stone), 0, 0, 0).submits();
            // With a pearl, each blessing gives the same 16 vertices. Only the first vertex's
            // colour, from `beamColor`, tells WATER and DARK apart.
            assertEquals(16, submits.vertexCount());
            assertEquals(MiniSkyStoneBlockEntity.beamColor(blessing), submits.customGeometry().get(0).vertices().get(0).color);
            assertTrue(submits.items().get(0).item().stack().is(PEARL_OF_HARMONY.get()));
        }
        minecraft.disconnect();
    }
}
