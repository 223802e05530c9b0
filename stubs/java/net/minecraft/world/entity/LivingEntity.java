/* Stand-in for Minecraft. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health and equipment; a mob to fight is a plain LivingEntity. */
public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final float maxHealth;
    private float health;

    public LivingEntity(Level level, String name, float maxHealth) {
        super(level, name);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public boolean isDeadOrDying() { return health <= 0; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    /**
     * Hurts this entity: nothing while dead or in the invulnerability window after the last hit;
     * ALLOW_DAMAGE may cancel; worn armour loses durability (not for falls); health drops;
     * then AFTER_DAMAGE with the damage taken.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || invulnerableTime > 0) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (!source.is(DamageTypeTags.IS_FALL)) {
            int wear = Math.max(1, (int) (amount / 4.0F));
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack armour = getItemBySlot(slot);
                if (slot.isArmor() && !armour.isEmpty()) armour.hurtAndBreak(wear, this, slot);
            }
        }
        health = Math.max(0.0F, health - amount);
        invulnerableTime = 20;
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        return true;
    }

    /** Hurts by one point a block fallen beyond the first three. */
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource damageSource) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * damageMultiplier);
        if (damage <= 0) return false;
        hurtServer((ServerLevel) level(), damageSource, damage);
        return true;
    }
}
