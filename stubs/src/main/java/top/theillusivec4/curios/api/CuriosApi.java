// Stand-in for Curios' CuriosApi: a living entity gets a curios inventory with the slots the curios/entities data gives its type.
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import standin.StandInHost;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String MOD_ID = "curios";
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity,
                owner -> new ICuriosItemHandler.Simple(owner, slotTypes(BuiltInRegistries.ENTITY_TYPE.getKey(owner.getType()))));
        return inventory.getCurios().isEmpty() ? Optional.empty() : Optional.of(inventory);
    }

    /** data/<ns>/curios/entities/*.json: {"entities": [entity type ids], "slots": [slot types]}, one slot of each type. */
    private static Map<String, Integer> slotTypes(Identifier entityType) {
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (JsonElement file : StandInHost.dataFiles("curios/entities").values()) {
            JsonObject json = file.getAsJsonObject();
            boolean assigned = json.getAsJsonArray("entities").asList().stream()
                    .anyMatch(id -> Identifier.parse(id.getAsString()).equals(entityType));
            if (assigned) {
                // Each assigned slot type gets exactly one slot here, whatever size Curios' own
                // slot data gives it, whereas in Curios a slot type's size comes from that data
                // and can be larger than one.
                json.getAsJsonArray("slots").forEach(slot -> slots.put(slot.getAsString(), 1));
            }
        }
        return slots;
    }
}
