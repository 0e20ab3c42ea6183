package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J37-J42 and J50's attack interception: the Pearl of Harmony as a player meets it. */
class HarmonyTest {
    private static final int Y = 150;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private LocalPlayer local;

    /** A server and a player on a stone floor (x -4..4, z -4..30) at Y, holding a pearl set to the blessing. */
    private ItemStack start(HarmonyBlessing blessing) {
        server = StandIn.server();
        level = server.overworld();
        player = StandIn.player(server);
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 30; z++) {
                level.setBlock(new BlockPos(x, Y - 1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        player.snapTo(0.5, Y, 0.5, 0.0F, 90.0F);
        ItemStack pearl = new ItemStack(ModContent.PEARL_OF_HARMONY.get());
        HarmonyBlessing.set(pearl, blessing);
        player.setItemInHand(InteractionHand.MAIN_HAND, pearl);
        return pearl;
    }

    /** The in-process client plays as the player and clicks Attack once; false when the mod intercepted it. */
    private boolean attack(HarmonyBlessing blessing, boolean sneak) {
        HarmonyBlessing.set(player.getMainHandItem(), blessing);
        Minecraft minecraft = Minecraft.getInstance();
        if (local == null) {
            local = new LocalPlayer(level, player.getGameProfile());
            minecraft.setLevel(level, local, new ClientPacketListener(player));
        }
        local.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem().copy());
        local.setShiftKeyDown(sneak);
        player.setShiftKeyDown(sneak);
        minecraft.hitResult = player.pick(4.5, 1.0F, false);
        return minecraft.startAttack();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setPos(x, Y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private String lastMessage() {
        return player.getReceivedMessages().getLast().message().getString();
    }

    @AfterEach
    void stop() {
        Minecraft.getInstance().disconnect();
        StandInHost.stop(server);
    }

    @Test
    void pearlUseCyclesTheBlessingAndSneakUseStepsBack() {
        ItemStack pearl = start(HarmonyBlessing.AIR);
        Item item = pearl.getItem();
        item.use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(HarmonyBlessing.EARTH, HarmonyBlessing.get(pearl));
        assertEquals("Blessing: Earth", lastMessage());
        player.setShiftKeyDown(true);
        item.use(level, player, InteractionHand.MAIN_HAND);
        item.use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(HarmonyBlessing.DARK, HarmonyBlessing.get(pearl));
        assertEquals("Blessing: Dark", lastMessage());
        List<Component> tooltip = new ArrayList<>();
        item.appendHoverText(pearl, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, tooltip::add, TooltipFlag.NORMAL);
        assertEquals(4, tooltip.size());
        assertTrue(tooltip.getFirst().getString().contains("Dark"), tooltip.getFirst().getString());
        assertFalse(tooltip.getLast().getString().startsWith("tooltip."), tooltip.getLast().getString());
    }

    @Test
    void attackWithThePearlActsOnTheServerByBlessing() {
        start(HarmonyBlessing.EARTH);
        level.setBlock(new BlockPos(1, Y - 1, 1), Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(0, Y - 1, 2), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        // EARTH, looking down at the floor: the 7x7 plane of voidable blocks goes, the rest stays.
        assertFalse(attack(HarmonyBlessing.EARTH, false));
        assertTrue(level.getBlockState(new BlockPos(3, Y - 1, -3)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, Y - 1, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(4, Y - 1, 0)).is(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(1, Y - 1, 1)).is(Blocks.OAK_PLANKS));
        assertTrue(level.getBlockState(new BlockPos(0, Y - 1, 2)).is(Blocks.BEDROCK));
        // WATER, FIRE and LIGHT on the planks below the player's feet (moved onto them).
        player.snapTo(1.5, Y, 1.5, 0.0F, 90.0F);
        attack(HarmonyBlessing.WATER, false);
        assertTrue(level.getBlockState(new BlockPos(1, Y, 1)).is(Blocks.WATER));
        level.setBlock(new BlockPos(1, Y, 1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        attack(HarmonyBlessing.FIRE, false);
        assertTrue(level.getBlockState(new BlockPos(1, Y, 1)).is(Blocks.FIRE));
        level.setBlock(new BlockPos(1, Y, 1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(attack(HarmonyBlessing.LIGHT, false));
        assertTrue(level.getBlockState(new BlockPos(1, Y, 1)).is(ModContent.HARMONY_LIGHT.get()));
        // LIGHT aimed at a harmony light is left to the vanilla attack (it breaks the light).
        player.snapTo(1.5, Y + 1, 1.5, 0.0F, 90.0F);
        assertTrue(attack(HarmonyBlessing.LIGHT, false));
        // Sneaking sends the trumpets instead: nothing is placed.
        level.setBlock(new BlockPos(1, Y, 1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        player.snapTo(1.5, Y, 1.5, 0.0F, 90.0F);
        attack(HarmonyBlessing.WATER, true);
        assertTrue(level.getBlockState(new BlockPos(1, Y, 1)).isAir());
        // AIR launches along the look; DARK steps 24 blocks ahead onto the floor.
        player.snapTo(0.5, Y, 0.5, 0.0F, 0.0F);
        attack(HarmonyBlessing.AIR, false);
        assertEquals(0.0, player.getDeltaMovement().distanceToSqr(new Vec3(0, 0, 1)), 1e-9);
        attack(HarmonyBlessing.DARK, false);
        assertEquals(new BlockPos(0, Y, 24), player.blockPosition());
        // Looking out past the floor's end: no safe spot, a message, no move.
        attack(HarmonyBlessing.DARK, false);
        assertEquals("No safe spot to step to.", lastMessage());
        assertEquals(new BlockPos(0, Y, 24), player.blockPosition());
    }

    @Test
    void sneakAttackBanishesHostilesWithin32BlocksThenCoolsDown() {
        start(HarmonyBlessing.AIR);
        Mob near = spawn(EntityType.ZOMBIE, 10.5, 10.5);
        Mob far = spawn(EntityType.SKELETON, 30.5, 30.5);
        Mob cow = spawn(EntityType.COW, 3.5, 0.5);
        Mob dragon = spawn(EntityType.ENDER_DRAGON, 5.5, 5.5);
        assertFalse(attack(HarmonyBlessing.AIR, true));
        assertTrue(near.isRemoved());
        assertFalse(far.isRemoved() || cow.isRemoved() || dragon.isRemoved());
        assertEquals("The Sky Trumpets banished 1 hostile mobs.", lastMessage());
        Mob second = spawn(EntityType.CREEPER, 2.5, 2.5);
        attack(HarmonyBlessing.AIR, true);
        assertEquals("The Sky Trumpets aren't ready yet.", lastMessage());
        assertFalse(second.isRemoved());
        // Ready again after the cooldown; a cow targeting a player now counts as hostile.
        StandInHost.tick(server, SkyTrumpets.COOLDOWN_TICKS);
        cow.setTarget(player);
        attack(HarmonyBlessing.AIR, true);
        assertTrue(second.isRemoved() && cow.isRemoved());
        assertFalse(dragon.isRemoved());
        assertEquals("The Sky Trumpets banished 2 hostile mobs.", lastMessage());
    }

    @Test
    void blessingsTakeEffectOnPlayerTick() {
        ItemStack pearl = start(HarmonyBlessing.AIR);
        StandInHost.tick(server, 1);
        assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(2, player.getEffect(MobEffects.JUMP_BOOST).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));
        HarmonyBlessing.set(pearl, HarmonyBlessing.EARTH);
        StandInHost.tick(server, 1);
        assertEquals(2, player.getEffect(MobEffects.HASTE).getAmplifier());
        assertEquals(1.0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        HarmonyBlessing.set(pearl, HarmonyBlessing.LIGHT);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0, false, true));
        StandInHost.tick(server, 1);
        assertFalse(player.hasEffect(MobEffects.POISON));
        assertTrue(player.hasEffect(MobEffects.REGENERATION) && player.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(0.0, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        HarmonyBlessing.set(pearl, HarmonyBlessing.FIRE);
        player.igniteForSeconds(5);
        StandInHost.tick(server, 1);
        assertFalse(player.isOnFire());
        // A dirt path speeds the player up by half, anywhere.
        double speed = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        level.setBlock(new BlockPos(0, Y - 1, 0), Blocks.DIRT_PATH.defaultBlockState(), Block.UPDATE_ALL);
        StandInHost.tick(server, 1);
        assertEquals(speed * 1.5, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // All six blessings at once (the pearl plus five aura markers): the full-harmony particles, every 20 ticks.
        for (var marker : List.of(ModContent.AIR_AURA, ModContent.EARTH_AURA, ModContent.WATER_AURA, ModContent.LIGHT_AURA, ModContent.DARK_AURA)) {
            player.addEffect(new MobEffectInstance(marker, 100, 0, true, false));
        }
        level.sentParticles().clear();
        StandInHost.tick(server, 20);
        assertTrue(level.sentParticles().contains(ParticleTypes.FLAME) && level.sentParticles().contains(ParticleTypes.PORTAL));
    }

    @Test
    void harmonyWardsOffHostilesUnlessImmuneOrProvoked() {
        start(HarmonyBlessing.AIR);
        Mob zombie = spawn(EntityType.ZOMBIE, 2.5, 2.5);
        zombie.setTarget(player);
        assertNull(zombie.getTargetUnchecked());
        assertFalse(player.hurtServer(level, level.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 5.0F));
        assertFalse(player.hurtServer(level, level.damageSources().source(DamageTypes.FALL), 5.0F));
        assertEquals(20.0F, player.getHealth());
        Mob dragon = spawn(EntityType.ENDER_DRAGON, 5.5, 5.5);
        dragon.setTarget(player);
        assertEquals(player, dragon.getTargetUnchecked());
        zombie.hurtServer(level, player.damageSources().playerAttack(player), 1.0F);
        zombie.setTarget(player);
        assertEquals(player, zombie.getTargetUnchecked());
        player.getInventory().clearContent();
        Mob spider = spawn(EntityType.SPIDER, 3.5, 3.5);
        spider.setTarget(player);
        assertEquals(player, spider.getTargetUnchecked());
        // The rule itself: only a warded player, a hostile, not immune, not provoked.
        assertTrue(HarmonyProtection.shouldBlock(true, true, false, false));
        assertFalse(HarmonyProtection.shouldBlock(true, false, false, false));
        assertTrue(HarmonyProtection.targetsPlayer(false, true));
    }

    @Test
    void darkSmitesHealsAndRefusesVoidableItems() {
        start(HarmonyBlessing.DARK);
        Mob zombie = spawn(EntityType.ZOMBIE, 1.5, 1.5);
        player.setHealth(10.0F);
        zombie.hurtServer(level, player.damageSources().playerAttack(player), 2.0F);
        // 2 + 5 missing Smite levels x 2.5 = 14.5, less the zombie's 2 armor; a quarter of it heals the player.
        float lost = 20.0F - zombie.getHealth();
        assertEquals(14.5F * (1.0F - 0.4F / 25.0F), lost, 1e-4);
        assertEquals(10.0F + lost * 0.25F, player.getHealth(), 1e-4);
        Mob cow = spawn(EntityType.COW, 2.5, 2.5);
        cow.hurtServer(level, player.damageSources().playerAttack(player), 2.0F);
        assertEquals(cow.getMaxHealth() - 2.0F, cow.getHealth(), 1e-4);
        ItemEntity stone = new ItemEntity(level, 0.5, Y, 0.5, new ItemStack(Blocks.COBBLESTONE.asItem(), 5));
        ItemEntity diamond = new ItemEntity(level, 0.5, Y, 0.5, new ItemStack(Items.DIAMOND));
        level.addFreshEntity(stone);
        level.addFreshEntity(diamond);
        StandInHost.tick(server, 1);
        assertTrue(stone.isRemoved());
        assertEquals(0, player.getInventory().countItem(Blocks.COBBLESTONE.asItem()));
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
    }

    private int dropped(Item item) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, Y - 10, -20, 20, Y + 10, 20), drop -> drop.getItem().is(item))
                .stream().mapToInt(drop -> drop.getItem().getCount()).sum();
    }

    /** Ten diamond ores broken with a plain pickaxe and ten zombies slain by hand, with or without the pearl carried. */
    private void breakAndSlay(ItemStack carried) {
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        player.getInventory().add(carried.copy());
        for (int i = 0; i < 10; i++) {
            level.setBlock(new BlockPos(i - 4, Y, 3), Blocks.DIAMOND_ORE.defaultBlockState(), Block.UPDATE_ALL);
            player.gameMode.destroyBlock(new BlockPos(i - 4, Y, 3));
            spawn(EntityType.ZOMBIE, i - 3.5, 6.5).hurtServer(level, player.damageSources().playerAttack(player), 100.0F);
        }
    }

    @Test
    void lightDropsAsFortuneThreeAndDarkLootsAsLootingThree() {
        ItemStack pearl = start(HarmonyBlessing.LIGHT);
        breakAndSlay(ItemStack.EMPTY);
        assertEquals(10, dropped(Items.DIAMOND));
        level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, Y - 10, -20, 20, Y + 10, 20), drop -> true).forEach(ItemEntity::discard);
        breakAndSlay(pearl);
        assertTrue(dropped(Items.DIAMOND) > 10, "Fortune III: " + dropped(Items.DIAMOND));
        assertTrue(dropped(Items.ROTTEN_FLESH) <= 20);
        level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, Y - 10, -20, 20, Y + 10, 20), drop -> true).forEach(ItemEntity::discard);
        HarmonyBlessing.set(pearl, HarmonyBlessing.DARK);
        breakAndSlay(pearl);
        assertEquals(10, dropped(Items.DIAMOND));
        assertTrue(dropped(Items.ROTTEN_FLESH) > 20, "Looting III: " + dropped(Items.ROTTEN_FLESH));
    }

    @Test
    void theFireOverlayIsHiddenUnderFire() {
        start(HarmonyBlessing.AIR);
        attack(HarmonyBlessing.AIR, false);
        local.igniteForSeconds(5);
        assertEquals(List.of(RenderBlockScreenEffectEvent.OverlayType.FIRE), Minecraft.getInstance().renderFrame(List.of(), 1.0F, 0, 0).overlays());
        HarmonyBlessing.set(local.getMainHandItem(), HarmonyBlessing.FIRE);
        assertEquals(List.of(), Minecraft.getInstance().renderFrame(List.of(), 1.0F, 0, 0).overlays());
    }

    @Test
    void theFirstDragonKillGivesOnePearl() {
        start(HarmonyBlessing.AIR);
        player.getInventory().clearContent();
        EnderDragonFight fight = new EnderDragonFight(level);
        EnderDragon first = spawn(EntityType.ENDER_DRAGON, 5.5, 5.5);
        first.setDragonFight(fight);
        first.hurtServer(level, player.damageSources().playerAttack(player), 1000.0F);
        assertEquals(1, player.getInventory().countItem(ModContent.PEARL_OF_HARMONY.get()));
        assertEquals("For slaying the dragon, the Pearl of Harmony is yours.", lastMessage());
        StandInHost.tick(server, 1);
        player.getInventory().clearContent();
        EnderDragon second = spawn(EntityType.ENDER_DRAGON, 5.5, 5.5);
        second.setDragonFight(fight);
        second.hurtServer(level, player.damageSources().playerAttack(player), 1000.0F);
        assertEquals(0, player.getInventory().countItem(ModContent.PEARL_OF_HARMONY.get()));
        assertTrue(HarmonyProtection.firstDragonReward(true, true, false));
        assertFalse(HarmonyProtection.firstDragonReward(true, true, true) || HarmonyProtection.firstDragonReward(true, false, false));
    }
}
