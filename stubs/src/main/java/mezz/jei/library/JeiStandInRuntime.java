// Stand-in for JEI's plugin loading: finds @JeiPlugin classes on the class path, runs their registrations and asks transfer handlers.
package mezz.jei.library;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class JeiStandInRuntime {
    private static final byte[] MARKER = ("L" + JeiPlugin.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<TransferEntry<?, ?>> transferHandlers = new ArrayList<>();
    private final Map<IRecipeType<?>, List<ItemStack>> craftingStations = new LinkedHashMap<>();

    private record TransferEntry<C extends AbstractContainerMenu, R>(IRecipeTransferHandler<C, R> handler, IRecipeType<R> type) {
    }

    /** An error made by the helper: its type and tooltip lines. */
    public record TransferError(Type type, List<Component> tooltip) implements IRecipeTransferError {
        @Override
        public Type getType() {
            return type;
        }

        @Override
        public List<Component> getTooltip() {
            return tooltip;
        }
    }

    private static final IRecipeTransferHandlerHelper HELPER = new IRecipeTransferHandlerHelper() {
        @Override
        public IRecipeTransferError createInternalError() {
            return new TransferError(IRecipeTransferError.Type.INTERNAL, List.of());
        }

        @Override
        public IRecipeTransferError createUserErrorWithTooltip(Component tooltipMessage) {
            return new TransferError(IRecipeTransferError.Type.USER_FACING, List.of(tooltipMessage));
        }
    };

    /** Finds the plugins on the class path and runs their registration methods. */
    public static JeiStandInRuntime start() {
        JeiStandInRuntime runtime = new JeiStandInRuntime();
        // Plugins are found here by scanning class-path bytes for the annotation's descriptor,
        // unlike JEI, which gets them from the mod loader: annotation scan data on Forge and
        // NeoForge, and entrypoints on Fabric.
        for (String className : findPluginClassNames()) {
            try {
                Class<?> type = Class.forName(className, true, JeiStandInRuntime.class.getClassLoader());
                if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                    var constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    runtime.plugins.add((IModPlugin) constructor.newInstance());
                }
            } catch (ReflectiveOperationException | LinkageError error) {
                throw new IllegalStateException("Failed to load JEI plugin " + className, error);
            }
        }
        runtime.register();
        return runtime;
    }

    private void register() {
        IRecipeTransferRegistration transfers = new IRecipeTransferRegistration() {
            @Override
            public IRecipeTransferHandlerHelper getTransferHelper() {
                return HELPER;
            }

            @Override
            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, IRecipeType<R> recipeType) {
                transferHandlers.add(new TransferEntry<>(handler, recipeType));
            }
        };
        IRecipeCatalystRegistration catalysts = (recipeType, stations) -> {
            List<ItemStack> list = craftingStations.computeIfAbsent(recipeType, type -> new ArrayList<>());
            for (ItemLike station : stations) {
                list.add(new ItemStack(station));
            }
        };
        // Only transfer handlers and catalysts are registered in this stub; JEI also calls a
        // plugin's other registration methods, such as those for categories and recipes.
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeTransferHandlers(transfers);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeCatalysts(catalysts);
        }
    }

    public List<IModPlugin> plugins() {
        return Collections.unmodifiableList(plugins);
    }

    public List<ItemStack> craftingStations(IRecipeType<?> recipeType) {
        return Collections.unmodifiableList(craftingStations.getOrDefault(recipeType, List.of()));
    }

    public int transferHandlerCount() {
        return transferHandlers.size();
    }

    /**
     * What JEI does when its transfer button is checked (doTransfer false) or pressed (doTransfer true):
     * finds the handler for the open menu and recipe type and asks it. Empty when no handler fits.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> Optional<Optional<IRecipeTransferError>> transfer(AbstractContainerMenu menu, IRecipeType<R> recipeType, R recipe,
                                                              Player player, boolean maxTransfer, boolean doTransfer) {
        for (TransferEntry<?, ?> entry : transferHandlers) {
            IRecipeTransferHandler handler = entry.handler();
            if (entry.type().getUid().equals(recipeType.getUid()) && handler.getContainerClass().isInstance(menu)) {
                // In this stub the handler always gets a slots view with no slots, unlike JEI,
                // which passes a view of the shown recipe's slots.
                IRecipeSlotsView slots = List::of;
                @Nullable IRecipeTransferError error = handler.transferRecipe(menu, recipe, slots, player, maxTransfer, doTransfer);
                return Optional.of(Optional.ofNullable(error));
            }
        }
        return Optional.empty();
    }

    // ---- class path scan: class files whose bytes name the @JeiPlugin annotation ----

    private static List<String> findPluginClassNames() {
        List<String> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isBlank()) {
                continue;
            }
            Path path = Paths.get(entry);
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                            if (contains(Files.readAllBytes(file), MARKER)) {
                                found.add(toClassName(path.relativize(file).toString()));
                            }
                        }
                    }
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry jarEntry = entries.nextElement();
                            if (!jarEntry.getName().endsWith(".class") || jarEntry.getName().startsWith("META-INF")) {
                                continue;
                            }
                            try (InputStream in = jar.getInputStream(jarEntry)) {
                                if (contains(in.readAllBytes(), MARKER)) {
                                    found.add(toClassName(jarEntry.getName()));
                                }
                            }
                        }
                    }
                }
            } catch (IOException error) {
                throw new IllegalStateException("Could not scan " + entry + " for JEI plugins", error);
            }
        }
        // The annotation type itself names the marker too.
        found.remove(JeiPlugin.class.getName());
        return found;
    }

    private static String toClassName(String relativePath) {
        return relativePath.substring(0, relativePath.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
