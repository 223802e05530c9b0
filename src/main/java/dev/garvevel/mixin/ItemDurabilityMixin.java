package dev.garvevel.mixin;

import dev.garvevel.passive.SkillPassives;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Defense durability save.
 *
 * <p>Hooks both {@code hurtAndBreak} overloads and replaces the incoming damage
 * amount with 0 when the player's durability save roll succeeds:
 * <ul>
 *   <li>{@code hurtAndBreak(int, ServerLevel, ServerPlayer, Consumer<Item>)}</li>
 *   <li>{@code hurtAndBreak(int, LivingEntity, EquipmentSlot)} — only applied
 *       when the owner is a {@link ServerPlayer}.</li>
 * </ul>
 *
 * <p><b>Per-event cache:</b> {@link ThreadLocal}s hold the time of the last roll
 * and its decision. Calls for the same player arriving within 1 ms of the last
 * roll reuse that decision instead of rolling again; others re-roll.
 *
 * <p>The save chance is capped at 30%.
 */
@Mixin(ItemStack.class)
public abstract class ItemDurabilityMixin {

    /**
     * ThreadLocals give each thread its own cache. rollFor starts null, so a thread's first call
     * always rolls.
     */
    @Unique private static final ThreadLocal<Long> garvevel$rollAt = ThreadLocal.withInitial(() -> 0L);
    @Unique private static final ThreadLocal<Boolean> garvevel$save = ThreadLocal.withInitial(() -> false);
    @Unique private static final ThreadLocal<UUID> garvevel$rollFor = new ThreadLocal<>();
    /**
     * 1,000,000 ns is 1 ms.
     */
    @Unique private static final long WINDOW_NS = 1_000_000L; // 1ms same-event window

    /** Overload with an explicit player. */
    @ModifyVariable(
        method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Ljava/util/function/Consumer;)V",
        at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private int garvevel$savePlayer(int value, int amount, ServerLevel level,
                                     ServerPlayer player, Consumer<Item> onBreak) {
        // The returned value replaces the damage amount that vanilla then applies.
        return garvevel$apply(value, player);
    }

    /** Overload with an owner entity and equipment slot. */
    @ModifyVariable(
        method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V",
        at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private int garvevel$saveSlot(int value, int amount, LivingEntity owner, EquipmentSlot slot) {
        // Owners that are not players keep vanilla damage.
        return owner instanceof ServerPlayer player ? garvevel$apply(value, player) : value;
    }

    /** One roll per event window (cached); an all-or-nothing 0 when saved. */
    @Unique
    private static int garvevel$apply(int amount, ServerPlayer player) {
        // A zero or negative amount has nothing to save, and no roll is consumed.
        if (amount <= 0 || player == null) return amount;

        long now = System.nanoTime();
        long prev = garvevel$rollAt.get();
        boolean save;
        // Reuse needs the same thread, the same player and a gap under 1 ms, so calls in quick
        // succession, such as one per item from the same hit, share one outcome.
        if (now - prev < WINDOW_NS && player.getUUID().equals(garvevel$rollFor.get())) {
            // Within the window of this player's last roll → reuse its decision.
            save = garvevel$save.get();
        } else {
            float chance = SkillPassives.getDefenseDurabilitySaveChance(player);
            if (chance > 0.30F) chance = 0.30F; // hard cap
            // Example: a chance of 0.5 is capped to 0.30, so about 3 in 10 rolls save. nextFloat
            // lies in [0, 1).
            save = player.getRandom().nextFloat() < chance;
            garvevel$rollAt.set(now);
            garvevel$save.set(save);
            garvevel$rollFor.set(player.getUUID());
        }
        return save ? 0 : amount; // suppress the ENTIRE damage amount, not one point
    }
}
