/*
 * Tests the Pearl of Harmony and its six blessings on a server player standing on a stone floor,
 * with a client player added on the first attack so that client attack handling and rendering can
 * run. Each test builds its own server and world through start, and stop shuts them down
 * afterwards. The tests cover cycling the blessing, attacks intercepted by blessing, the trumpets'
 * banish and its cooldown, the warding of mobs, per-tick effects, drop and loot changes, Smite
 * damage with healing, item voiding, and the reward for the first dragon kill.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.harmony.HarmonyBlessing.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.entity.EntityType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrinex.fluidexpanse.harmony.HarmonyBlessing;
import com.lorrinex.fluidexpanse.harmony.HarmonyProtection;
import com.lorrinex.fluidexpanse.harmony.SkyTrumpets;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J37-J42, J50's attack interception and fire overlay. */
class HarmonyTest {
    /**
     * The floor is at Y - 1, so a player at Y stands on it.
     */
    private static final int Y = 150;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private LocalPlayer local;

    /** A player on a stone floor (x -4..4, z -4..30) holding a pearl. */
    private ItemStack start(HarmonyBlessing blessing) {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 30; z++) {
                set(x, Y - 1, z, Blocks.STONE);
            }
        }
        // A pitch of 90 looks straight down, so an attack from here aims at the floor block (0, Y
        // - 1, 0).
        player.snapTo(0.5, Y, 0.5, 0.0F, 90.0F);
        ItemStack pearl = new ItemStack(ModContent.PEARL_OF_HARMONY.get());
        HarmonyBlessing.set(pearl, blessing);
        player.setItemInHand(MAIN_HAND, pearl);
        return pearl;
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private boolean is(int x, int y, int z, Block block) {
        return level.getBlockState(new BlockPos(x, y, z)).is(block);
    }

    /** The client clicks Attack; false when the mod intercepted it. */
    private boolean attack(HarmonyBlessing blessing, boolean sneak) {
        HarmonyBlessing.set(player.getMainHandItem(), blessing);
        Minecraft minecraft = Minecraft.getInstance();
        // The client player and client level are created only once per test; later calls reuse
        // them and only copy the held item and the sneak state.
        if (local == null) {
            local = new LocalPlayer(level, player.getGameProfile());
            minecraft.setLevel(level, local, new ClientPacketListener(player));
        }
        local.setItemInHand(MAIN_HAND, player.getMainHandItem().copy());
        local.setShiftKeyDown(sneak);
        player.setShiftKeyDown(sneak);
        // The hit result comes from a ray cast by the server player with a reach of 4.5, so the
        // client attacks whatever the server player is looking at.
        minecraft.hitResult = player.pick(4.5, 1.0F, false);
        return minecraft.startAttack();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, Y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private void hit(Mob mob, float amount) {
        // The damage is a player attack, so the mob's death is credited to the player, as the drop
        // and loot checks need.
        mob.hurtServer(level, player.damageSources().playerAttack(player), amount);
    }

    private void tick(int ticks) {
        StandInHost.tick(server, ticks);
    }

    private String lastMessage() {
        // Only the newest received message is read, so every check refers to the message just
        // sent.
        return player.getReceivedMessages().getLast().message().getString();
    }

    @AfterEach
    void stop() {
        // Runs after each test: it disconnects the client and stops the server that start created.
        Minecraft.getInstance().disconnect();
        StandInHost.stop(server);
    }

    @Test
    void pearlUseCyclesTheBlessingAndSneakUseStepsBack() {
        ItemStack pearl = start(AIR);
        Item item = pearl.getItem();
        // Use moves AIR on to EARTH.
        item.use(level, player, MAIN_HAND);
        assertEquals("Blessing: Earth", lastMessage());
        player.setShiftKeyDown(true);
        item.use(level, player, MAIN_HAND);
        // The two sneak uses step back from EARTH to AIR and then wrap round to DARK.
        item.use(level, player, MAIN_HAND);
        assertEquals(DARK, HarmonyBlessing.get(pearl));
        List<Component> tooltip = new ArrayList<>();
        item.appendHoverText(pearl, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, tooltip::add, TooltipFlag.NORMAL);
        assertTrue(tooltip.size() == 4 && tooltip.getFirst().getString().contains("Dark"), tooltip.toString());
    }

    @Test
    void attackWithThePearlActsOnTheServerByBlessing() {
        start(EARTH);
        set(1, Y - 1, 1, Blocks.OAK_PLANKS);
        set(0, Y - 1, 2, Blocks.BEDROCK);
        // EARTH at the floor: the 7x7 plane of voidable blocks goes.
        assertFalse(attack(EARTH, false));
        // The targeted floor block is (0, Y - 1, 0), so the plane covers x and z from -3 to 3: the
        // stone at (3, -3) goes, the stone at x 4 stays, and the planks and bedrock are kept as
        // blocks that cannot be voided.
        assertTrue(is(3, Y - 1, -3, Blocks.AIR) && is(4, Y - 1, 0, Blocks.STONE) && is(1, Y - 1, 1, Blocks.OAK_PLANKS) && is(0, Y - 1, 2, Blocks.BEDROCK));
        // WATER, FIRE and LIGHT, looking down at the planks.
        player.snapTo(1.5, Y, 1.5, 0.0F, 90.0F);
        for (var blessing : List.of(WATER, FIRE)) {
            attack(blessing, false);
            // Each blessing places its block on top of the planks, and the block is cleared again
            // before the next blessing.
            assertTrue(is(1, Y, 1, blessing == WATER ? Blocks.WATER : Blocks.FIRE));
            set(1, Y, 1, Blocks.AIR);
        }
        assertFalse(attack(LIGHT, false));
        assertTrue(is(1, Y, 1, ModContent.HARMONY_LIGHT.get()));
        // LIGHT aimed at a harmony light is left to the vanilla attack.
        player.snapTo(1.5, Y + 1, 1.5, 0.0F, 90.0F);
        // From Y + 1 the ray now hits the harmony light at (1, Y, 1), and startAttack returns
        // true.
        assertTrue(attack(LIGHT, false));
        // AIR launches along the look; DARK steps 24 blocks ahead, then finds no safe spot past the floor.
        player.snapTo(0.5, Y, 0.5, 0.0F, 0.0F);
        attack(AIR, false);
        // Yaw 0 with pitch 0 looks along +z, so the motion is exactly (0, 0, 1).
        assertEquals(0.0, player.getDeltaMovement().distanceToSqr(new Vec3(0, 0, 1)), 1e-9);
        // Attack held under AIR: a launch on each later client tick.
        Minecraft.getInstance().options.keyAttack.setDown(true);
        Minecraft.getInstance().tick();
        player.setDeltaMovement(Vec3.ZERO);
        local.tickCount++;
        Minecraft.getInstance().tick();
        // The motion is cleared before the second tick, so a z of 1 can only come from a second
        // launch.
        assertEquals(1.0, player.getDeltaMovement().z, 1e-9);
        attack(DARK, false);
        // From z 0 the step ends 24 blocks further on, at z 24, which is still on the floor.
        assertEquals(new BlockPos(0, Y, 24), player.blockPosition());
        attack(DARK, false);
        // A second 24-block step would reach z 48, past the floor that ends at z 30.
        assertEquals("No safe spot to step to.", lastMessage());
        // The fire overlay shows, but not under FIRE.
        local.igniteForSeconds(5);
        var overlays = Minecraft.getInstance().renderFrame(List.of(), 1, 0, 0).overlays();
        HarmonyBlessing.set(local.getMainHandItem(), FIRE);
        // The first frame shows the fire overlay; the second, taken after the client's item is set
        // to FIRE, shows none.
        assertEquals(List.of(List.of(RenderBlockScreenEffectEvent.OverlayType.FIRE), List.of()),
                List.of(overlays, Minecraft.getInstance().renderFrame(List.of(), 1, 0, 0).overlays()));
    }

    @Test
    void trumpetsBanishHostilesWithin32BlocksAndThePearlWardsOffTheRest() {
        start(AIR);
        Mob near = spawn(ZOMBIE, 10.5, 10.5);
        // The zombie is about 14.1 blocks away and the skeleton about 42.4, so only the zombie is
        // within 32 blocks; the cow is passive and the dragon is not banished.
        Mob far = spawn(SKELETON, 30.5, 30.5);
        Mob cow = spawn(COW, 3.5, 0.5);
        Mob dragon = spawn(ENDER_DRAGON, 5.5, 5.5);
        // A sneaking attack under AIR sounds the trumpets instead of attacking.
        assertFalse(attack(AIR, true));
        assertTrue(near.isRemoved() && !far.isRemoved() && !cow.isRemoved() && !dragon.isRemoved());
        assertEquals("The Sky Trumpets banished 1 hostile mobs.", lastMessage());
        Mob creeper = spawn(CREEPER, 2.5, 2.5);
        attack(AIR, true);
        assertEquals("The Sky Trumpets aren't ready yet.", lastMessage());
        // After the cooldown; a cow targeting a player counts as hostile.
        tick(SkyTrumpets.COOLDOWN_TICKS);
        cow.setTarget(player);
        attack(AIR, true);
        assertTrue(creeper.isRemoved() && cow.isRemoved() && !dragon.isRemoved());
        // Warded unless immune, provoked, or without the pearl.
        Mob zombie = spawn(ZOMBIE, 2.5, 2.5);
        zombie.setTarget(player);
        // The pearl clears the target as soon as it is set.
        assertNull(zombie.getTargetUnchecked());
        assertFalse(player.hurtServer(level, level.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 5.0F));
        assertFalse(player.hurtServer(level, level.damageSources().source(DamageTypes.FALL), 5.0F));
        // The dragon, the zombie after it is hit, and the spider after the pearl has been cleared
        // from the inventory all keep the player as their target.
        dragon.setTarget(player);
        hit(zombie, 1.0F);
        zombie.setTarget(player);
        player.getInventory().clearContent();
        Mob spider = spawn(SPIDER, 3.5, 3.5);
        spider.setTarget(player);
        assertEquals(List.of(player, player, player), List.of(dragon.getTargetUnchecked(), zombie.getTargetUnchecked(), spider.getTargetUnchecked()));
    }

    private List<ItemEntity> drops() {
        // Item entities are gathered from a box 40 blocks wide around the floor and 18 high around
        // Y.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, Y - 9, -20, 20, Y + 9, 20), drop -> true);
    }

    /** Diamonds and flesh dropped from ten ores broken and ten zombies slain. */
    private List<Integer> breakAndSlay(ItemStack carried) {
        // Earlier drops are discarded first so that each call counts only its own ten ores and ten
        // zombies.
        drops().forEach(ItemEntity::discard);
        player.getInventory().clearContent();
        player.setItemInHand(MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        // The carried item sits in the inventory while the pickaxe is held in the hand.
        player.getInventory().add(carried.copy());
        for (int i = 0; i < 10; i++) {
            set(i - 4, Y, 3, Blocks.DIAMOND_ORE);
            player.gameMode.destroyBlock(new BlockPos(i - 4, Y, 3));
            hit(spawn(ZOMBIE, i - 3.5, 6.5), 100.0F);
        }
        // The result holds the diamond count first and the rotten flesh count second.
        return List.of(Items.DIAMOND, Items.ROTTEN_FLESH).stream().map(item -> drops().stream()
                .filter(drop -> drop.getItem().is(item)).mapToInt(drop -> drop.getItem().getCount()).sum()).toList();
    }

    @Test
    void blessingsTakeEffectOnPlayerTick() {
        ItemStack pearl = start(AIR);
        tick(1);
        // An amplifier of 2 is the third level of the effect.
        assertEquals(2, player.getEffect(MobEffects.JUMP_BOOST).getAmplifier());
        HarmonyBlessing.set(pearl, EARTH);
        tick(1);
        assertEquals(2, player.getEffect(MobEffects.HASTE).getAmplifier());
        assertEquals(1.0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        HarmonyBlessing.set(pearl, LIGHT);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0, false, true));
        tick(1);
        assertTrue(!player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.REGENERATION));
        HarmonyBlessing.set(pearl, FIRE);
        player.igniteForSeconds(5);
        // The speed is read before the path is placed and before the tick, so the 1.5 factor is
        // measured against the speed without the path.
        double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        set(0, Y - 1, 0, Blocks.DIRT_PATH);
        tick(1);
        assertFalse(player.isOnFire());
        assertEquals(speed * 1.5, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // All six blessings at once: the full-harmony particles.
        for (var marker : List.of(ModContent.AIR_AURA, ModContent.EARTH_AURA, ModContent.WATER_AURA, ModContent.LIGHT_AURA, ModContent.DARK_AURA)) {
            player.addEffect(new MobEffectInstance(marker, 100, 0, true, false));
        }
        tick(20);
        assertTrue(level.sentParticles().contains(ParticleTypes.FLAME) && level.sentParticles().contains(ParticleTypes.PORTAL));
    }

    @Test
    void lightDropsAsFortuneThreeAndDarkLootsSmitesHealsAndVoids() {
        ItemStack pearl = start(LIGHT);
        // Without the pearl each ore drops exactly one diamond.
        assertEquals(10, breakAndSlay(ItemStack.EMPTY).get(0));
        List<Integer> light = breakAndSlay(pearl);
        // Light raises the diamond count above 10, while the flesh stays within the 2 a zombie can
        // drop without looting, 20 in all.
        assertTrue(light.get(0) > 10 && light.get(1) <= 20, light.toString());
        HarmonyBlessing.set(pearl, DARK);
        List<Integer> dark = breakAndSlay(pearl);
        // Dark leaves the diamonds at 10 but raises the flesh above 20.
        assertTrue(dark.get(0) == 10 && dark.get(1) > 20, dark.toString());
        Mob zombie = spawn(ZOMBIE, 1.5, 1.5);
        player.setHealth(10.0F);
        hit(zombie, 2.0F);
        // 2 + 5 missing Smite levels x 2.5, less 2 armor; a quarter of it heals.
        float lost = 20.0F - zombie.getHealth();
        // Worked: 2 + 5 x 2.5 = 14.5 damage; the zombie's armor of 2 gives max(2 / 5, 2 - 14.5 /
        // 2) = 0.4, which scales the damage by 1 - 0.4 / 25.
        assertEquals(14.5F * (1.0F - 0.4F / 25.0F), lost, 1e-4);
        assertEquals(10.0F + lost * 0.25F, player.getHealth(), 1e-4);
        ItemEntity stone = new ItemEntity(level, 0.5, Y, 0.5, new ItemStack(Blocks.COBBLESTONE.asItem(), 5));
        level.addFreshEntity(stone);
        level.addFreshEntity(new ItemEntity(level, 0.5, Y, 0.5, new ItemStack(Items.DIAMOND)));
        tick(1);
        // After one tick the cobblestone entity is gone and none of it is in the inventory, while
        // the diamond has been picked up.
        assertTrue(stone.isRemoved() && player.getInventory().countItem(Blocks.COBBLESTONE.asItem()) == 0);
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
    }

    @Test
    void theFirstDragonKillGivesOnePearl() {
        start(AIR);
        // Both kills share a single fight object, so the second kill comes after the first within
        // the same fight.
        EnderDragonFight fight = new EnderDragonFight(level);
        List<Integer> pearls = new ArrayList<>();
        for (int kill = 1; kill <= 2; kill++) {
            player.getInventory().clearContent();
            EnderDragon dragon = spawn(ENDER_DRAGON, 5.5, 5.5);
            dragon.setDragonFight(fight);
            hit(dragon, 1000.0F);
            tick(1);
            pearls.add(player.getInventory().countItem(ModContent.PEARL_OF_HARMONY.get()));
        }
        // Only the first kill gives a pearl; the second gives none.
        assertEquals(List.of(1, 0), pearls);
        assertEquals("For slaying the dragon, the Pearl of Harmony is yours.", lastMessage());
        // Both sets of arguments give false.
        assertFalse(HarmonyProtection.firstDragonReward(true, true, true) || HarmonyProtection.firstDragonReward(true, false, false));
    }
}
