// Stand-in for Minecraft's Minecraft: the client singleton (player, level, screen, options); its tick and frame fire the client events.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** Default sky fog colour, channels 0..1. */
    private static final float[] BASE_FOG = {0.7529412F, 0.84705883F, 1.0F};
    private static @Nullable Minecraft instance;

    public @Nullable LocalPlayer player;
    public @Nullable Level level;
    public @Nullable Screen screen;
    public @Nullable HitResult hitResult;
    public @Nullable MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    private final BlockColors blockColors = BlockColors.createDefault();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new BlockEntityRenderDispatcher(new BlockEntityRendererProvider.Context(font));
    public final LevelRenderer levelRenderer = new LevelRenderer(blockEntityRenderDispatcher);
    private @Nullable ClientPacketListener connection;
    private int guiWidth = 427;
    private int guiHeight = 240;

    /** What one rendered frame produced. */
    public record Frame(LevelRenderState levelState, SubmitNodeCollector submits, GuiGraphicsExtractor gui,
            float[] fogColor, List<RenderBlockScreenEffectEvent.OverlayType> overlays) {
    }

    protected Minecraft() {
    }

    /**
     * This stub creates the instance lazily on the first call, whereas the game assigns it when
     * its client object is constructed and getInstance only returns it.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a world: the local player, its level, and the link to the server player it plays as. */
    public void setLevel(Level level, LocalPlayer player, @Nullable ClientPacketListener connection) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this);
        // Renderers are (re)built from the providers registered during loading, as a resource reload does.
        blockEntityRenderDispatcher.onResourceManagerReload();
    }

    public void disconnect() {
        setScreen(null);
        level = null;
        player = null;
        connection = null;
        gameMode = null;
        hitResult = null;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void resizeGui(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    /**
     * A null screen stays null in this stub, whereas the game substitutes the title screen when no
     * level is loaded, and NeoForge also posts screen opening and closing events, which this stub
     * never posts.
     */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(guiWidth, guiHeight);
        }
    }

    /** One client tick: ClientTickEvent.Pre, screen tick, queued attack/use clicks, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        if (screen == null && player != null) {
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
        } else {
            while (options.keyAttack.consumeClick()) {
                // Clicks made while a screen is open go to the screen, not the world.
            }
            while (options.keyUse.consumeClick()) {
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Fires InteractionKeyMappingTriggered for attack; returns false when a listener cancelled it. */
    public boolean startAttack() {
        // This stub only posts the event and may swing, whereas the game also attacks the targeted
        // entity or starts breaking the targeted block from hitResult.
        if (player == null) {
            return false;
        }
        InputEvent.InteractionKeyMappingTriggered event =
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(event);
        if (event.shouldSwingHand()) {
            player.swing(InteractionHand.MAIN_HAND);
        }
        return !event.isCanceled();
    }

    /** Fires InteractionKeyMappingTriggered for use, main hand then off hand; stops at the first cancelled hand. */
    public boolean startUseItem() {
        // This stub posts only the per-hand events, whereas the game also uses the held item or
        // interacts with the block or entity in hitResult.
        if (player == null) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event =
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) {
                    player.swing(hand);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * One frame: level extraction and submission (with the given block entities in view), fog colour, screen
     * overlays, then the HUD (RenderGuiEvent.Post) and the open screen on top.
     */
    public Frame renderFrame(Collection<BlockEntity> blockEntitiesInView, float partialTick, int mouseX, int mouseY) {
        LevelRenderState levelState = levelRenderer.getLevelRenderState();
        SubmitNodeCollector submits = new SubmitNodeCollector();
        float[] fog = BASE_FOG.clone();
        List<RenderBlockScreenEffectEvent.OverlayType> overlays = new ArrayList<>();
        if (level != null && player != null) {
            levelState = levelRenderer.extractLevel(level, player, blockEntitiesInView, partialTick);
            submits = levelRenderer.submitLevel();
            ViewportEvent.ComputeFogColor fogEvent = new ViewportEvent.ComputeFogColor(partialTick, fog[0], fog[1], fog[2]);
            NeoForge.EVENT_BUS.post(fogEvent);
            fog = new float[] {fogEvent.getRed(), fogEvent.getGreen(), fogEvent.getBlue()};
            if (player.isOnFire()) {
                RenderBlockScreenEffectEvent overlay = new RenderBlockScreenEffectEvent(player,
                        RenderBlockScreenEffectEvent.OverlayType.FIRE, Blocks.FIRE.defaultBlockState(), player.blockPosition());
                NeoForge.EVENT_BUS.post(overlay);
                if (!overlay.isCanceled()) {
                    overlays.add(RenderBlockScreenEffectEvent.OverlayType.FIRE);
                }
            }
        }
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(guiWidth, guiHeight);
        if (player != null) {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, partialTick));
        }
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(gui, mouseX, mouseY, partialTick);
        }
        return new Frame(levelState, submits, gui, fog, overlays);
    }
}
