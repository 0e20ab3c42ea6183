// Stand-in for NeoForge's ModList: the loaded mods; extra mod ids come from -Dfluidexpanse.loadedMods (comma list).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList() {
        add(new ModContainer(new ModContainer.Info("minecraft", "Minecraft", "26.1.2", "")));
        add(new ModContainer(new ModContainer.Info("neoforge", "NeoForge", "26.1.2.76", "")));
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** The host adds each mod it loads. */
    public synchronized void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }

    public synchronized boolean isLoaded(String modId) {
        return containers.containsKey(modId) || extraMods().containsKey(modId);
    }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        ModContainer container = containers.get(modId);
        if (container != null) {
            return Optional.of(container);
        }
        return Optional.ofNullable(extraMods().get(modId));
    }

    public synchronized int size() {
        return containers.size() + extraMods().size();
    }

    /** Mods named by the setting stand for mods the host does not load itself: the id serves as name. */
    private Map<String, ModContainer> extraMods() {
        Map<String, ModContainer> extra = new LinkedHashMap<>();
        String setting = System.getProperty("fluidexpanse.loadedMods", "");
        for (String part : setting.split(",")) {
            String id = part.trim();
            if (!id.isEmpty() && !containers.containsKey(id)) {
                extra.put(id, new ModContainer(new ModContainer.Info(id, id, "0.0.0", "")));
            }
        }
        return extra;
    }
}
