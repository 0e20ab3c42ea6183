// Stand-in for Minecraft's ServerPlayer: connection-less server player with game mode, stats, cooldowns, respawn point, menus, teleports and a list of received messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public int requestedViewDistance;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<ReceivedMessage> receivedMessages = new ArrayList<>();
    private Entity camera;
    private RespawnConfig respawnConfig;
    private int containerCounter;
    private int abilityUpdates;
    private RegistryFriendlyByteBuf lastMenuData;
    private Component lastMenuTitle = Component.literal("");

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
        this.requestedViewDistance = information.viewDistance();
        this.connection = new ServerGamePacketListenerImpl(this);
        this.camera = this;
        this.gameType.updatePlayerAbilities(getAbilities());
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        this(server, level, profile, ClientInformation.createDefault());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public int requestedViewDistance() {
        return requestedViewDistance;
    }

    // ---- game mode and abilities ----

    /** Changes the game mode and the abilities it grants; false when it was already that mode. */
    public boolean setGameMode(GameType gameMode) {
        if (gameMode == this.gameType) {
            return false;
        }
        this.gameType = gameMode;
        gameMode.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        if (gameMode == GameType.SPECTATOR) {
            setCamera(this);
        }
        return true;
    }

    @Override
    public void onUpdateAbilities() {
        abilityUpdates++;
    }

    public void setCamera(Entity entity) {
        this.camera = entity == null ? this : entity;
    }

    // ---- stats ----

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    // ---- messages ----

    public record ReceivedMessage(Component message, boolean overlay) {
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Only stores the message for later reading. Minecraft's ServerPlayer sends it to the
        // client as a system chat packet, and no client sees it here.
        receivedMessages.add(new ReceivedMessage(message, overlay));
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    /** Chat and overlay messages this player received, oldest first (the host prints them). */
    public List<ReceivedMessage> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buffer -> buffer.writeBlockPos(pos));
    }

    /** Creates the menu and keeps the extra data the client-side menu constructor would read. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        if (extraData != null) {
            extraData.accept(buffer);
        } else {
            provider.writeClientSideData(menu, buffer);
        }
        this.lastMenuData = buffer;
        this.lastMenuTitle = provider.getDisplayName();
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** The extra data written when the current menu was opened (the client-side menu reads it). */
    public RegistryFriendlyByteBuf lastMenuData() {
        return lastMenuData;
    }

    public Component lastMenuTitle() {
        return lastMenuTitle;
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        // Leaves containerMenu null and sends no close packet, whereas Minecraft resets it to the
        // player's inventory menu.
        containerMenu = null;
    }

    // ---- respawn and teleport ----

    public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {
    }

    public void setRespawnPosition(RespawnConfig config, boolean sendMessage) {
        // Ignores sendMessage. Minecraft's version can tell the player that the respawn point was
        // set.
        this.respawnConfig = config;
    }

    /** Where this player would respawn: its own respawn point if its level exists, else the overworld's spawn. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge,
            TeleportTransition.PostTeleportTransition postTransition) {
        // Ignores useCharge and never checks the block at the saved position. Minecraft checks
        // that a bed or respawn anchor is still there and can spend an anchor charge.
        if (respawnConfig != null) {
            ServerLevel level = server.getLevel(respawnConfig.dimension());
            if (level != null) {
                return new TeleportTransition(level, Vec3.atBottomCenterOf(respawnConfig.pos()), Vec3.ZERO,
                        respawnConfig.angle(), 0.0F, postTransition);
            }
        }
        ServerLevel overworld = server.overworld();
        var spawn = overworld.getRespawnData();
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(spawn.pos()), Vec3.ZERO,
                spawn.yaw(), spawn.pitch(), postTransition);
    }

    /** Moves the player, changing level when the transition points elsewhere; null if it cannot. */
    @Override
    public ServerPlayer teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        if (isRemoved() || target == null) {
            return null;
        }
        ServerLevel from = level();
        if (target != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(target);
            target.addDuringTeleport(this);
        }
        snapTo(transition.position(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        awardStat(Stats.PLAY_TIME);
        awardStat(Stats.TOTAL_WORLD_TIME);
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }
}
