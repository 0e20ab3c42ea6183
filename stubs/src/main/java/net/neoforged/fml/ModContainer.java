// Stand-in for NeoForge's ModContainer: one loaded mod's info (read from META-INF/neoforge.mods.toml) and its configs.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    /** Builds the container from the [[mods]] entry with this id in any META-INF/neoforge.mods.toml on the classpath. */
    public static ModContainer fromClasspath(String modId) {
        return new ModContainer(readModInfo(modId));
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, getModId() + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    record Info(String getModId, String getDisplayName, String getVersion, String getDescription) implements IModInfo {
    }

    private static IModInfo readModInfo(String modId) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModContainer.class.getClassLoader();
        }
        try {
            // Each such classpath file is read in order and the first [[mods]] entry with this
            // modId wins; NeoForge's ModContainer gets its info from the loader instead.
            Enumeration<URL> files = loader.getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                Config toml;
                try (java.io.Reader in = new java.io.InputStreamReader(url.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(in);
                }
                Object version = toml.get("version");
                List<Config> mods = toml.get("mods");
                if (mods == null) {
                    continue;
                }
                for (Config mod : mods) {
                    if (modId.equals(mod.get("modId"))) {
                        String modVersion = String.valueOf(mod.getOrElse("version", version == null ? "0.0.0" : version));
                        return new Info(modId, mod.getOrElse("displayName", modId), modVersion,
                                mod.getOrElse("description", ""));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/neoforge.mods.toml", e);
        }
        // An id found in no file still yields info, with the id as display name and version 0.0.0,
        // instead of failing.
        return new Info(modId, modId, "0.0.0", "");
    }
}
