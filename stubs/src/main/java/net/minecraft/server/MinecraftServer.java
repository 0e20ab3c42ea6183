// Stand-in for Minecraft's MinecraftServer: holds the levels by dimension key, the registries, loot tables, the player list and the tick count.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    private boolean running = true;
    private net.minecraft.world.item.crafting.@Nullable RecipeManager recipeManager;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    /** The server's recipes (a few vanilla crafting recipes in the stand-in), made on first use. */
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            recipeManager = net.minecraft.world.item.crafting.RecipeManager.vanilla();
        }
        return recipeManager;
    }

    /** Stand-in: the host adds each level it loads. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        ServerLevel overworld = levels.get(Level.OVERWORLD);
        // Throws when no overworld was added, whereas Minecraft's overworld() just returns the map
        // lookup.
        if (overworld == null) throw new IllegalStateException("The server has no overworld");
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * This stub only clears the running flag and ignores wait; in Minecraft, halt with wait true
     * also joins the server thread.
     */
    public void halt(boolean wait) {
        running = false;
    }

    public void tickServer(BooleanSupplier haveTime) {
        tickCount++;
        List<Runnable> pending = new ArrayList<>(tasks);
        tasks.clear();
        pending.forEach(Runnable::run);
        for (ServerLevel level : getAllLevels()) {
            level.tick(haveTime);
        }
    }

    public void tickServer() {
        tickServer(() -> true);
    }
}
