// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries (attachment types) and their keys.
package net.neoforged.neoforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    /** Listed in BuiltInRegistries.REGISTRY like the vanilla ones, so RegisterEvent and DeferredRegister find it. */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = BuiltInRegistries.newRegistry(Keys.ATTACHMENT_TYPES);

    /** Every NeoForge registry, in the order the host fires their RegisterEvents. */
    public static List<Registry<?>> all() {
        return List.of(ATTACHMENT_TYPES);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = key("attachment_types");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", name));
        }
    }
}
