// Stand-in for Curios' CuriosApi: every living entity gets a curios inventory with the slot types below (one "charm" slot).
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String MOD_ID = "curios";
    /** Slot types every entity gets, with their slot counts. */
    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>(Map.of("charm", 1));
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        return Optional.of(INVENTORIES.computeIfAbsent(entity, owner -> new ICuriosItemHandler.Simple(owner, SLOT_TYPES)));
    }

    public static Map<String, Integer> getSlotTypes() {
        return Collections.unmodifiableMap(SLOT_TYPES);
    }
}
