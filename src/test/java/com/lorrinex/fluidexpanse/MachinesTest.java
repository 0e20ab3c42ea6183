package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.FarmsTest.count;
import static com.lorrinex.fluidexpanse.FarmsTest.fill;
import static com.lorrinex.fluidexpanse.FarmsTest.place;
import static com.lorrinex.fluidexpanse.FarmsTest.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.rancher.RancherMobData;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;

import com.lorrinex.fluidexpanse.client.GrinderCoreScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J16-J19: quarry, rancher, mob grinder and village heart as a player sets them up; the quarry's skips and stop, the grinder's routing, the cull. */
class MachinesTest {
    /**
     * Filled by start() and read by stop(); still null if a test fails before starting, which is
     * why stop() checks it.
     */
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    /**
     * Must run first in every test, since at, use and spawn all read level and player.
     */
    private void start() {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
    }

    /**
     * True when the block at those coordinates on the server level is of the given type.
     */
    private boolean at(int x, int y, int z, Block block) {
        return level.getBlockState(new BlockPos(x, y, z)).is(block);
    }

    /**
     * Runs after every test, failed ones included, so no server stays running into the next test.
     */
    @AfterEach
    void stop() {
        if (server != null) StandInHost.stop(server);
    }

    /**
     * Empties the main hand so the click opens the block instead of using a held item. It places
     * the player centred in x and 2.5 blocks short of the block in z, then clicks the block's top
     * face.
     */
    private void use(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() - 2.5);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    /**
     * Creates the entity with the COMMAND spawn reason, moves it to the exact position and adds it
     * to the level, returning the live entity for the caller to adjust or inspect.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void poweredQuarryMinesItsAreaDownToTheBottomThenStops() {
        start();
        // A pit at the bottom of the world: the quarry stands at y -58 facing south, its 9x9 area from z 1 to 9.
        fill(level, -5, -58, -2, 5, -50, 10, Blocks.AIR);
        fill(level, -4, -58, 1, 4, -58, 9, Blocks.STONE);
        set(level, 2, -60, 4, Blocks.WATER);
        set(level, -2, -62, 7, Blocks.LAVA);
        assertEquals(InteractionResult.SUCCESS, FarmsTest.use(player, new ItemStack(ModContent.QUARRY_ITEM.get()), new BlockPos(0, -59, 0), Direction.NORTH));
        BlockPos quarry = new BlockPos(0, -58, 0);
        Container slots = (Container) level.getBlockEntity(quarry);
        // Twenty ticks with no power must leave the container empty, so the quarry mines only when
        // powered.
        StandInHost.tick(server, 20);
        assertTrue(slots.isEmpty());

        set(level, 0, -58, -1, Blocks.REDSTONE_BLOCK);
        // Power comes from the redstone block at z -1, on the side away from the area.
        StandInHost.tick(server, 20);
        // Every layer from y -64 up to the quarry's own -58 must be air. i % 9 - 4 and i / 9 + 1
        // walk x -4 to 4 and z 1 to 9, so i 0 is (-4, 1) and i 80 is (4, 9).
        for (int y = -64; y <= -58; y++) {
            for (int i = 0; i < 81; i++) assertTrue(level.getBlockState(new BlockPos(i % 9 - 4, y, i / 9 + 1)).isAir());
        }
        assertEquals(1, count(slots, Items.ICE));
        assertEquals(1, count(slots, Items.OBSIDIAN));
        // Seven layers of 81 blocks give 567. The water came back as one ice and the lava as one
        // obsidian, leaving 565 stone.
        assertEquals(7 * 81 - 2, count(slots, Blocks.STONE.asItem()));
        // Done for good: a block put back at the bottom stays.
        set(level, 0, -64, 5, Blocks.STONE);
        StandInHost.tick(server, 20);
        assertTrue(at(0, -64, 5, Blocks.STONE));
    }

    @Test
    void quarrySkipsAirAndBedrockTakesContainerContentsAndPausesWhenFull() {
        start();
        // The stone row gives the quarry's spot something to stand on. Layer 149 of the area is
        // otherwise air, which the quarry has to pass over.
        fill(level, -1, 149, 0, 1, 149, 0, Blocks.STONE);
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.QUARRY_ITEM.get(), 0, 0));
        BlockPos quarry = new BlockPos(0, 150, 0);
        // Layer 149 of the area: stone, then a chest holding 5 diamonds, then bedrock (across 0, 1, 2 run from x 4 down).
        set(level, 4, 149, 1, Blocks.STONE);
        set(level, 3, 149, 1, Blocks.CHEST);
        ((Container) level.getBlockEntity(new BlockPos(3, 149, 1))).setItem(0, new ItemStack(Items.DIAMOND, 5));
        set(level, 2, 149, 1, Blocks.BEDROCK);
        use(quarry);
        // With the quarry's menu open, all 54 of its slots get full dirt stacks so nothing more
        // fits.
        for (int slot = 0; slot < 54; slot++) player.containerMenu.slots.get(slot).set(new ItemStack(Blocks.DIRT.asItem(), 64));
        Container slots = (Container) level.getBlockEntity(quarry);
        set(level, 0, 150, -1, Blocks.REDSTONE_BLOCK);
        // Ten powered ticks while full must leave the first stone standing: the quarry waits
        // rather than breaking the block.
        StandInHost.tick(server, 10);
        assertTrue(at(4, 149, 1, Blocks.STONE));

        // Three free slots are exactly enough for the three kinds the next blocks yield: stone,
        // the chest item and its 5 diamonds.
        for (int slot = 0; slot < 3; slot++) player.containerMenu.slots.get(slot).set(ItemStack.EMPTY);
        StandInHost.tick(server, 3);
        // The chest is mined with its contents, and the bedrock after it stays in place.
        assertTrue(at(3, 149, 1, Blocks.AIR));
        assertEquals(5, count(slots, Items.DIAMOND));
        assertEquals(1, count(slots, Blocks.CHEST.asItem()));
        assertEquals(1, count(slots, Blocks.STONE.asItem()));
        assertTrue(at(2, 149, 1, Blocks.BEDROCK));
    }

    @Test
    void rancherRefusesABlockedPenAndOtherwiseBuildsItKeepsEightAndStoresTheProduce() {
        start();
        // The stone block at (2, 151, 5), one above the floor, stands where the pen would go and
        // must make placement fail.
        fill(level, -6, 149, -1, 6, 149, 11, Blocks.STONE);
        set(level, 2, 151, 5, Blocks.STONE);
        // A refused placement leaves neither the rancher nor any fence behind, and the player's
        // last chat message says why.
        assertEquals(InteractionResult.FAIL, place(player, ModContent.AUTOMATIC_RANCHER_ITEM.get(), 0, 0));
        assertTrue(at(0, 150, 0, Blocks.AIR));
        assertTrue(at(4, 150, 1, Blocks.AIR));
        assertEquals("There's no room for the rancher's pen here.", player.getReceivedMessages().getLast().message().getString());

        set(level, 2, 151, 5, Blocks.AIR);
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.AUTOMATIC_RANCHER_ITEM.get(), 0, 0));
        // Only the ring of the 9x9 pen at y 150 is fence. x * x == 16 picks x -4 and 4, and z 1
        // and 9 give the other two sides; i 40 gives (0, 5), inside, so no fence there.
        for (int i = 0; i < 81; i++) {
            int x = i % 9 - 4, z = i / 9 + 1;
            assertEquals(x * x == 16 || z == 1 || z == 9, level.getBlockState(new BlockPos(x, 150, z)).is(Blocks.OAK_FENCE));
        }
        // Eleven cows spread over x -2.5 to 1.5 and z 3.5 to 5.5, three chickens along x 2.5, and
        // a loose stack of two eggs for the rancher to collect.
        for (int i = 0; i < 11; i++) spawn(EntityType.COW, -2.5 + i % 5, 150, 3.5 + i / 5);
        for (int i = 0; i < 3; i++) spawn(EntityType.CHICKEN, 2.5, 150, 3.5 + i);
        level.addFreshEntity(new ItemEntity(level, 0.5, 150.2, 6.5, new ItemStack(Items.EGG, 2)));
        StandInHost.tick(server, 90);
        AABB pen = new AABB(-4, 150, 1, 5, 153, 10);
        // Three of the 11 cows are culled down to the kept 8, while all 3 chickens, fewer than 8,
        // stay alive.
        assertEquals(8, level.getEntitiesOfClass(Animal.class, pen, a -> a.isAlive() && a.getType() == EntityType.COW).size());
        assertEquals(3, level.getEntitiesOfClass(Animal.class, pen, a -> a.isAlive() && a.getType() == EntityType.CHICKEN).size());
        Container slots = (Container) level.getBlockEntity(new BlockPos(0, 150, 0));
        // The two loose eggs end up in the container, and the three culled cows account for at
        // least three beef and three leather; no item entity is left loose in the pen.
        assertEquals(2, count(slots, Items.EGG));
        assertTrue(count(slots, Items.BEEF) >= 3 && count(slots, Items.LEATHER) >= 3);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, pen, Entity::isAlive).isEmpty());
    }

    @Test
    void grinderSpawnsMarkedMobsKillsThemAfter100TicksAndItsScreenPaysTheExperienceOut() {
        start();
        // A stone floor under the whole chamber, which runs north to z -18.
        fill(level, -9, 149, -20, 9, 149, 0, Blocks.STONE);
        FarmsTest.use(player, new ItemStack(ModContent.GRINDER_STONE.get()), new BlockPos(0, 149, -2), Direction.NORTH);
        // Built facing north from (0, 150, -2): the core sits in the near wall at (0, 151, -2), the chamber runs to z -18.
        BlockPos core = new BlockPos(0, 151, -2);
        GrinderCoreBlockEntity grinder = (GrinderCoreBlockEntity) level.getBlockEntity(core);
        // Forty unpowered ticks must spawn no marked mobs near the core.
        StandInHost.tick(server, 40);
        assertTrue(level.getEntitiesOfClass(Mob.class, new AABB(core).inflate(20), GrinderMobData::isGrinderMob).isEmpty());

        set(level, 0, 151, -1, Blocks.REDSTONE_BLOCK);
        // After 130 powered ticks, every live mob nearby must be marked for this core and be
        // younger than 100 ticks, so older ones have been killed.
        StandInHost.tick(server, 130);
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, new AABB(core).inflate(20), Entity::isAlive);
        assertTrue(!mobs.isEmpty() && mobs.stream().allMatch(mob -> GrinderMobData.belongsTo(mob, core)
                && level.getGameTime() - GrinderMobData.bornAt(mob) < 100));
        // Each kill adds 5 to the store, so a multiple of 5 that is at least 5 means at least one
        // kill. The drops went into the container, and no experience orb was left loose.
        int experience = grinder.storedExperience();
        assertTrue(experience >= 5 && experience % 5 == 0);
        assertFalse(((Container) grinder).isEmpty());
        assertTrue(level.getEntitiesOfClass(ExperienceOrb.class, new AABB(core).inflate(20), Entity::isAlive).isEmpty());

        // The player opens the core; the client builds its menu from the data sent and shows the stored XP.
        set(level, 0, 151, -1, Blocks.AIR);
        // The redstone block is taken away before the player opens the core.
        use(core);
        Minecraft minecraft = Minecraft.getInstance();
        // A client level, connection and local player are built from the server side so the
        // open-screen packet can be handled and the screen shown.
        ClientLevel clientLevel = new ClientLevel(level);
        ClientPacketListener connection = new ClientPacketListener(player);
        minecraft.setLevel(clientLevel, new LocalPlayer(clientLevel, player.getGameProfile()), connection);
        assertTrue(connection.handleOpenScreen());
        GrinderCoreScreen screen = (GrinderCoreScreen) minecraft.screen;
        // One tick lets the menu's synced value catch up with the block entity.
        StandInHost.tick(server, 1);
        assertEquals(experience, screen.getMenu().storedExperience());
        assertTrue(minecraft.renderFrame(List.of(), 0, 0, 0).gui().texts().contains("Stored XP: " + experience));
        int before = player.totalExperience;
        // A click at this spot on the screen pays out the whole store: the player's total rises by
        // it and the core drops to 0. The menu shows the 0 after one more tick.
        screen.mouseClicked(new MouseButtonEvent((427 - 176) / 2 + 130, (240 - 222) / 2 + 8, 0), false);
        assertEquals(before + experience, player.totalExperience);
        assertEquals(0, grinder.storedExperience());
        StandInHost.tick(server, 1);
        assertEquals(0, screen.getMenu().storedExperience());
        minecraft.disconnect();
    }

    @Test
    void villageHeartBuffsAndHealsAndSpawnsVillagersBelowTen() {
        start();
        // The heart goes at (0, 150, 0), the centre of the box checked at the end.
        fill(level, -13, 149, -13, 13, 149, 13, Blocks.STONE);
        assertEquals(InteractionResult.SUCCESS, place(player, ModContent.VILLAGE_HEART_ITEM.get(), 0, 0));
        // The player stands 6 blocks out in both x and z, within reach of Hero of the Village.
        player.snapTo(6.5, 150, 6.5);
        Villager villager = spawn(EntityType.VILLAGER, 5.5, 150, -5.5);
        villager.setHealth(10);
        IronGolem golem = spawn(EntityType.IRON_GOLEM, -5.5, 150, 5.5);
        golem.setHealth(50);
        // The villager at x 120 lies outside the heart's reach and must get no effect.
        Villager far = spawn(EntityType.VILLAGER, 120.5, 150, 0.5);
        StandInHost.tick(server, 20);
        assertTrue(villager.hasEffect(MobEffects.REGENERATION) && villager.hasEffect(MobEffects.RESISTANCE));
        assertTrue(villager.getHealth() >= 12);
        // In 20 ticks the golem goes from 50 to exactly 54, and the wounded villager gains at
        // least 2.
        assertEquals(54, golem.getHealth());
        assertTrue(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
        assertFalse(far.hasEffect(MobEffects.REGENERATION));
        StandInHost.tick(server, 380);
        AABB around = new AABB(new BlockPos(0, 150, 0)).inflate(13);
        // After 400 ticks in all, three villagers stand within the box: the wounded one and two
        // spawned ones. The far villager is outside the box.
        assertEquals(3, level.getEntitiesOfClass(Villager.class, around, Entity::isAlive).size());
    }

    @Test
    void grinderEventsRouteDropsAndExperienceOnlyToTheMobsOwnCoreAndCulledMobsGiveNone() {
        start();
        BlockPos core = new BlockPos(0, 150, 0);
        // The core is set on its own, with no structure, so killMob and the death handling can be
        // checked directly.
        level.setBlock(core, ModContent.GRINDER_CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        GrinderCoreBlockEntity grinder = (GrinderCoreBlockEntity) level.getBlockEntity(core);
        // Slots 1 to 53 are full of dirt and slot 0 holds 63 flesh, so exactly one more flesh
        // fits.
        for (int slot = 1; slot < 54; slot++) grinder.setItem(slot, new ItemStack(Blocks.DIRT.asItem(), 64));
        grinder.setItem(0, new ItemStack(Items.ROTTEN_FLESH, 63));
        // A marked zombie holding 10 flesh, killed by the core: one flesh fits, the rest drops; its 5 XP go into the core.
        Mob zombie = spawn(EntityType.ZOMBIE, 3.5, 150, 3.5);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.ROTTEN_FLESH, 10));
        GrinderMobData.mark(zombie, core, level.getGameTime());
        grinder.killMob(level, zombie);
        // Slot 0 reaches 64 and the store goes from 0 to 5; the flesh that doesn't fit lies on the
        // ground nearby, and no orbs appear.
        assertEquals(64, grinder.getItem(0).getCount());
        assertEquals(5, grinder.storedExperience());
        AABB around = new AABB(core).inflate(8);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, around, e -> e.getItem().is(Items.ROTTEN_FLESH))
                .stream().mapToInt(e -> e.getItem().getCount()).sum() >= 10);
        assertTrue(level.getEntitiesOfClass(ExperienceOrb.class, around, Entity::isAlive).isEmpty());
        // Marked for a core that is not there: expires without drops.
        Mob stray = spawn(EntityType.SKELETON, -3.5, 150, 3.5);
        // The mark points 40 blocks south of the core, where no core stands.
        GrinderMobData.mark(stray, core.offset(0, 0, 40), level.getGameTime());
        // A culled monster killed by a player gives no experience; an unmarked one does.
        Mob culled = spawn(EntityType.ZOMBIE, 3.5, 150, -3.5);
        RancherMobData.markCull(culled);
        Mob creeper = spawn(EntityType.CREEPER, -3.5, 150, -3.5);
        // 100 damage kills each at once as a player's attack.
        culled.hurtServer(level, level.damageSources().playerAttack(player), 100);
        creeper.hurtServer(level, level.damageSources().playerAttack(player), 100);
        // 101 ticks is more than the 100 a marked mob may live, so the stray is gone by then
        // without dropping bones.
        StandInHost.tick(server, 101);
        assertTrue(stray.isRemoved());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, around, e -> e.getItem().is(Items.BONE)).isEmpty());
        // Only the creeper's 5 come out as orbs, since the culled zombie gives none. The core's
        // store stays at the 5 from the first kill, because neither player kill was its own.
        assertEquals(5, level.getEntitiesOfClass(ExperienceOrb.class, around, Entity::isAlive).stream().mapToInt(ExperienceOrb::getValue).sum());
        assertEquals(5, grinder.storedExperience());
    }
}
