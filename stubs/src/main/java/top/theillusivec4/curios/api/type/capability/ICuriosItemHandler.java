// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots by slot type, searchable by predicate.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    LivingEntity getWearer();

    /** Slot type -> its stacks. */
    Map<String, List<ItemStack>> getCurios();

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    default Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        return findFirstCurio(filter, "");
    }

    /** The first stack matching filter in the given slot type ("" = any slot type). */
    default Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter, String identifier) {
        for (Map.Entry<String, List<ItemStack>> slots : getCurios().entrySet()) {
            if (!identifier.isEmpty() && !identifier.equals(slots.getKey())) {
                continue;
            }
            List<ItemStack> stacks = slots.getValue();
            for (int i = 0; i < stacks.size(); i++) {
                ItemStack stack = stacks.get(i);
                if (!stack.isEmpty() && filter.test(stack)) {
                    // The context here always has cosmetic false and visible true, whereas Curios
                    // takes visibility from the slot's render setting.
                    return Optional.of(new SlotResult(new SlotContext(slots.getKey(), getWearer(), i, false, true), stack));
                }
            }
        }
        return Optional.empty();
    }

    default List<SlotResult> findCurios(String... identifiers) {
        List<String> wanted = Arrays.asList(identifiers);
        List<SlotResult> out = new ArrayList<>();
        getCurios().forEach((type, stacks) -> {
            if (wanted.contains(type)) {
                for (int i = 0; i < stacks.size(); i++) {
                    if (!stacks.get(i).isEmpty()) {
                        out.add(new SlotResult(new SlotContext(type, getWearer(), i, false, true), stacks.get(i)));
                    }
                }
            }
        });
        return out;
    }

    /** The plain inventory CuriosApi hands out. */
    final class Simple implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, List<ItemStack>> curios = new LinkedHashMap<>();

        public Simple(LivingEntity wearer, Map<String, Integer> slotTypes) {
            this.wearer = wearer;
            slotTypes.forEach((type, count) -> curios.put(type, new ArrayList<>(Collections.nCopies(count, ItemStack.EMPTY))));
        }

        @Override
        public LivingEntity getWearer() {
            return wearer;
        }

        @Override
        public Map<String, List<ItemStack>> getCurios() {
            // Slot types map to plain stack lists here, whereas Curios maps each type to a stacks
            // handler object.
            return Collections.unmodifiableMap(curios);
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            List<ItemStack> stacks = curios.get(identifier);
            if (stacks == null || index < 0 || index >= stacks.size()) {
                throw new IndexOutOfBoundsException("No curio slot " + identifier + "#" + index);
            }
            stacks.set(index, stack);
        }
    }
}
