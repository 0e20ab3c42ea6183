// Stand-in for Minecraft's ItemEntity: an item stack lying in the world, with pickup delay, age and player pickup (ItemEntityPickupEvent).
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    private UUID thrower;
    private UUID target;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(item);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setThrower(Entity entity) {
        this.thrower = entity == null ? null : entity.getUUID();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != -32768) {
            age++;
        }
        // NeoForge posts ItemExpireEvent before discarding, which can extend the lifespan, but in
        // this stub the item just goes.
        if (!level().isClientSide() && age >= lifespan) {
            discard();
        }
    }

    /** Damage wears the item down; at no health its item's onDestroyed runs and the entity goes. */
    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Minecraft also refuses damage that the stack cannot be hurt by, and mob damage while mob
        // griefing is off, and this stub checks neither.
        if (isInvulnerableToBase(source)) {
            return false;
        }
        health -= amount;
        if (health <= 0.0F) {
            item.getItem().onDestroyed(this);
            discard();
        }
        return true;
    }

    /** A player touching the item: ItemEntityPickupEvent.Pre decides, then the stack goes into the inventory. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) {
            return;
        }
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
        if (event.canPickup() == TriState.FALSE || isRemoved()) {
            return;
        }
        boolean forced = event.canPickup() == TriState.TRUE;
        if (!forced && (pickupDelay > 0 || target != null && !target.equals(player.getUUID()))) {
            return;
        }
        // Minecraft then posts ItemEntityPickupEvent.Post, plays the pickup animation and awards
        // the pickup stat, while this stub only moves the stack.
        int before = item.getCount();
        if (player.getInventory().add(item) || item.getCount() < before) {
            if (item.isEmpty()) {
                discard();
            }
        }
    }
}
