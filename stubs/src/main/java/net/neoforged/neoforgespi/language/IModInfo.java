// Stand-in for NeoForge's IModInfo: a mod's id, display name and version from its mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();
}
