// Stand-in for Minecraft's Language: the en_us translations, loaded from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final String FILE = "en_us.json";
    private static volatile Language instance;

    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                language = instance;
            }
        }
        return language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    /** Reads every assets/NAMESPACE/lang/en_us.json reachable from the class loader (directories and jars). */
    public static Language loadDefault() {
        // Vanilla's default language reads only assets/minecraft/lang/en_us.json; this stub merges
        // the file of every namespace on the classpath, and a later file overwrites any key read
        // earlier.
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                try {
                    if ("file".equals(root.getProtocol())) {
                        loadFromDirectory(Path.of(root.toURI()), entries);
                    } else if ("jar".equals(root.getProtocol())) {
                        loadFromJar(root, entries);
                    }
                } catch (IOException | URISyntaxException e) {
                    LOGGER.warn("Could not read language files under {}", root, e);
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not list language files", e);
        }
        return new Language(entries);
    }

    private static void loadFromDirectory(Path assets, Map<String, String> entries) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path file = namespace.resolve("lang").resolve(FILE);
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(in, file.toString(), entries);
                    }
                }
            }
        }
    }

    private static void loadFromJar(URL root, Map<String, String> entries) throws IOException {
        URLConnection connection = root.openConnection();
        if (!(connection instanceof JarURLConnection jarConnection)) {
            return;
        }
        try (JarFile jar = new JarFile(jarConnection.getJarFileURL().getFile())) {
            for (var entry : Collections.list(jar.entries())) {
                String name = entry.getName();
                String[] parts = name.split("/");
                if (parts.length == 4 && parts[0].equals("assets") && parts[2].equals("lang") && parts[3].equals(FILE)) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        read(in, name, entries);
                    }
                }
            }
        }
    }

    private static void read(InputStream in, String source, Map<String, String> entries) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // The game rewrites %d and %f style placeholders to %s when it loads a language
                // file; this stub keeps each value exactly as written.
                entries.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not parse language file {}", source, e);
        }
    }
}
