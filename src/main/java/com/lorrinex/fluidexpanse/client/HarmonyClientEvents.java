/*
 * Client event handlers for the harmony pearl and the mod's dimensions: fog colour in Lorrinex
 * worlds, a shaded frame and message in the time echo, and no fire overlay for players with the
 * fire blessing. Attack and use presses become server requests: using an item in the time echo
 * asks to leave it, and attacking with the pearl sends either the sky-trumpet request or the
 * blessing request. With the air blessing, the attack and tick handlers share lastAirFlightTick,
 * so a held attack key sends at most one request per player tick.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.harmony.HarmonyAura;
import com.lorrinex.fluidexpanse.harmony.HarmonyBlessing;
import com.lorrinex.fluidexpanse.network.PlaceHarmonyLightPayload;
import com.lorrinex.fluidexpanse.network.SkyTrumpetsPayload;
import com.lorrinex.fluidexpanse.network.TimeLensExitPayload;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.teleport.TeleportService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class HarmonyClientEvents {
    /**
     * The air-request tick lives on this instance, so the attack and tick handlers must both be
     * registered on this same object.
     */
    public static final HarmonyClientEvents INSTANCE = new HarmonyClientEvents();

    /** Client tick of the last air-blessing request; keeps requests to one per tick. */
    private int lastAirFlightTick = Integer.MIN_VALUE;

    /**
     * Fog channels are byte values scaled to the 0 to 1 floats the fog event takes.
     */
    private static final float LORRINEX_FOG_R = 0x78 / 255f;
    private static final float LORRINEX_FOG_G = 0x86 / 255f;
    private static final float LORRINEX_FOG_B = 0x9B / 255f;

    private HarmonyClientEvents() {
    }

    @SubscribeEvent
    public void onFogColor(ViewportEvent.ComputeFogColor event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && TeleportService.isLorrinexWorld(player.level().dimension())) {
            // Blue-grey fog in Lorrinex worlds.
            event.setRed(LORRINEX_FOG_R);
            event.setGreen(LORRINEX_FOG_G);
            event.setBlue(LORRINEX_FOG_B);
        }
    }

    @SubscribeEvent
    public void onAttack(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // This is checked before the pearl test, so in the time echo any use-item press is
        // swallowed and sent as an exit request, whatever is held, with no hand swing.
        if (player != null && event.isUseItem() && TeleportService.isTimeEcho(player.level().dimension())) {
            event.setCanceled(true);
            event.setSwingHand(false);
            ClientPacketDistributor.sendToServer(TimeLensExitPayload.INSTANCE);
            return;
        }
        // Everything below needs an attack press with the pearl in the main hand.
        if (player == null || !event.isAttack() || !player.getMainHandItem().is(ModContent.PEARL_OF_HARMONY.get())) {
            return;
        }
        // Sneaking takes precedence over every blessing.
        if (player.isShiftKeyDown()) {
            event.setCanceled(true);
            event.setSwingHand(true);
            ClientPacketDistributor.sendToServer(SkyTrumpetsPayload.INSTANCE);
            return;
        }
        // Light blessing aimed at a harmony light: leave the attack to vanilla.
        Minecraft minecraft = Minecraft.getInstance();
        // The type check is needed because a block hit result can also stand for a miss; only a
        // real hit on a harmony light block lets the vanilla attack through, so the light can be
        // struck normally.
        if (HarmonyBlessing.get(player.getMainHandItem()) == HarmonyBlessing.LIGHT
                && minecraft.hitResult instanceof BlockHitResult blockHit
                && minecraft.hitResult.getType() == HitResult.Type.BLOCK
                && player.level().getBlockState(blockHit.getBlockPos()).is(ModContent.HARMONY_LIGHT.get())) {
            return;
        }
        // Otherwise the server applies the blessing effect.
        event.setCanceled(true);
        event.setSwingHand(true);
        ClientPacketDistributor.sendToServer(PlaceHarmonyLightPayload.INSTANCE);
        // Recording the tick stops onClientTick from sending a second request while tickCount is
        // unchanged.
        if (HarmonyBlessing.get(player.getMainHandItem()) == HarmonyBlessing.AIR) {
            lastAirFlightTick = player.tickCount;
        }
    }

    /** Held attack with the air blessing: one request per tick while Attack stays down
     *  and no screen is open. */
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // These conditions mirror the attack path: no screen open, attack held, not sneaking,
        // pearl with the air blessing, and no request yet this tick. A click that set
        // lastAirFlightTick to 500 keeps this handler quiet until tickCount moves past 500.
        if (player == null || minecraft.screen != null || !minecraft.options.keyAttack.isDown()
                || player.isShiftKeyDown()
                || !player.getMainHandItem().is(ModContent.PEARL_OF_HARMONY.get())
                || HarmonyBlessing.get(player.getMainHandItem()) != HarmonyBlessing.AIR
                || lastAirFlightTick == player.tickCount) {
            return;
        }
        lastAirFlightTick = player.tickCount;
        ClientPacketDistributor.sendToServer(PlaceHarmonyLightPayload.INSTANCE);
    }

    @SubscribeEvent
    public void onGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !TeleportService.isTimeEcho(minecraft.player.level().dimension())) {
            return;
        }
        GuiGraphicsExtractor g = event.getGuiGraphics();
        int width = g.guiWidth();
        int height = g.guiHeight();
        // Top and bottom strips span the full width and the side strips fill only the space
        // between them, so no corner is shaded twice.
        int edge = 10;
        int shade = 0x55381755;
        g.fill(0, 0, width, edge, shade);
        g.fill(0, height - edge, width, height, shade);
        g.fill(0, edge, edge, height - edge, shade);
        g.fill(width - edge, edge, width, height - edge, shade);
        g.centeredText(minecraft.font,
                Component.translatable("message.fluidexpanse.time_lens_overlay"),
                width / 2,
                height - 34,
                0xFFE8D5FF);
    }

    @SubscribeEvent
    public void onOverlay(RenderBlockScreenEffectEvent event) {
        // Only the fire overlay is hidden, and only for a player with the fire blessing.
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.FIRE
                && HarmonyAura.hasBlessing(event.getPlayer(), HarmonyBlessing.FIRE)) {
            event.setCanceled(true);
        }
    }
}
