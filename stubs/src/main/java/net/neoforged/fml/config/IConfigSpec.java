// Stand-in for NeoForge's IConfigSpec: a config description that can be loaded from a file and saved back.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    boolean isEmpty();

    /** Reads values from the file when it exists (else defaults) and marks the spec loaded. */
    void load(Path file);
}
