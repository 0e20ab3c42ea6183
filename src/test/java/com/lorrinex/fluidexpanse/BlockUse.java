package com.lorrinex.fluidexpanse;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInHost;

/** Shared by the block tests: a fresh server with one player, who uses, places and breaks blocks as a player does. */
abstract class BlockUse {
    protected MinecraftServer server;
    protected ServerPlayer player;
    protected ServerLevel level;

    @BeforeEach
    void startServer() {
        server = StandIn.server();
        player = StandIn.player(server);
        level = server.overworld();
    }

    @AfterEach
    void stopServer() {
        StandInHost.stop(server);
    }

    /** A right click with the stack on the top face of the block at pos. */
    protected void use(BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places the stack's block at pos (clicking the block below) and returns its block entity. */
    @SuppressWarnings("unchecked")
    protected <T> T place(BlockPos pos, ItemStack stack) {
        use(pos.below(), stack);
        return (T) level.getBlockEntity(pos);
    }

    protected <T> T place(BlockPos pos, Item item) {
        return place(pos, new ItemStack(item));
    }

    /** The items lying around pos, picked up. */
    protected List<ItemStack> loose(BlockPos pos) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true).stream()
                .peek(ItemEntity::discard).map(ItemEntity::getItem).toList();
    }

    protected List<ItemStack> breakWith(BlockPos pos, Item tool) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool));
        player.gameMode.destroyBlock(pos);
        return loose(pos);
    }

    /** The in-process client joins as the player: a local player beside it in the same level, linked to it. */
    protected Minecraft client() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer local = new LocalPlayer(level, player.getGameProfile());
        local.setPos(player.position());
        minecraft.setLevel(level, local, new ClientPacketListener(player));
        return minecraft;
    }
}
