// Stand-in for Minecraft's AttributeMap: one AttributeInstance per attribute an entity supports.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.LinkedHashSet;
import net.minecraft.core.Holder;

/**
 * Builds an instance up front for every bound attribute in the supplier, where Minecraft creates
 * them lazily on first lookup; unbound holders are skipped.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new LinkedHashSet<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.bases().forEach((holder, base) -> {
            if (!holder.isBound()) {
                return;
            }
            AttributeInstance instance = new AttributeInstance(holder, dirty::add);
            if (!base.isNaN()) {
                instance.setBaseValue(base);
            }
            instances.put(holder.value(), instance);
        });
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.getValue();
    }
}
