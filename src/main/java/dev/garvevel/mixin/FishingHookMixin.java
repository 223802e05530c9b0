package dev.garvevel.mixin;

import dev.garvevel.event.FishingEvents;
import dev.garvevel.passive.SkillPassives;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fishing passives.
 *
 * <p><b>Faster wait</b> — {@link #garvevel$fasterWait} runs at the HEAD of
 * {@code tick()} and shrinks the vanilla wait counters by the player's fishing
 * wait multiplier. {@code timeUntilLured} is cut once per hook (guarded by
 * {@code garvevel$boosted}) when above 40 ticks; {@code timeUntilHooked} is
 * cut on every tick while it is above 20. Neither goes below 5.
 *
 * <p><b>Catch rewards</b> — {@link #garvevel$onCatch} runs at the RETURN of
 * {@code retrieve(ItemStack)}. When the returned rod damage is positive it
 * grants flat Fishing XP and rolls for a bonus treasure item from a fixed pool.
 *
 * <p>All hooks are {@code require = 0} and wrapped in try-catch, so failures
 * silently disable the feature while vanilla fishing keeps working.
 */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    /**
     * Vanilla wait counters, in ticks.
     */
    @Shadow private int timeUntilLured;
    @Shadow private int timeUntilHooked;
    @Shadow public abstract Player getPlayerOwner();

    /**
     * Per-hook flag. It is set once and never reset in this class, so each hook entity gets at
     * most one lure cut.
     */
    @Unique private boolean garvevel$boosted = false;

    // =========================================================================
    // 1. Faster bite (shrink the real vanilla wait counters)
    // =========================================================================

    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void garvevel$fasterWait(CallbackInfo ci) {
        // Any exception leaves vanilla's counters as they were for this tick.
        try {
            Player owner = this.getPlayerOwner();
            if (!(owner instanceof ServerPlayer sp)) return;
            float mult = SkillPassives.getFishingWaitMultiplier(sp);
            if (mult >= 0.999F) return; // no reduction

            // Cutting only once keeps the multiplier from compounding on the lure wait. Example:
            // 300 × 0.5 gives 150, and waits of 40 or less are not cut.
            if (!this.garvevel$boosted && this.timeUntilLured > 40) {
                this.timeUntilLured = Math.max(5, (int) (this.timeUntilLured * mult));
                this.garvevel$boosted = true;
            }
            // This cut repeats every tick, so it compounds. Setting vanilla's own countdown aside,
            // 100 × 0.5 gives 50, then 25, then 12, where it stops below 20. The int cast
            // truncates, and the floor is 5.
            if (this.timeUntilHooked > 20) {
                this.timeUntilHooked = Math.max(5, (int) (this.timeUntilHooked * mult));
            }
        } catch (Throwable ignored) {
        }
    }

    // =========================================================================
    // 2. Catch XP and bonus treasure roll
    // =========================================================================

    @Inject(method = "retrieve", at = @At("RETURN"), require = 0)
    private void garvevel$onCatch(ItemStack rod, CallbackInfoReturnable<Integer> cir) {
        try {
            Player owner = this.getPlayerOwner();
            if (!(owner instanceof ServerPlayer sp)) return;
            Integer dmg = cir.getReturnValue();
            // The null check guards the unboxing below.
            if (dmg == null || dmg <= 0) return; // nothing retrieved
            // Flat Fishing XP per catch.
            FishingEvents.grantFishingXp(sp, 20L);
            if (!SkillPassives.rollFishingTreasure(sp, sp.getRandom())) return;
            // Treasure: a random item from a fixed pool, added to the inventory
            // or dropped if it does not fit.
            ItemStack[] pool = {
                new ItemStack(Items.NAME_TAG),
                new ItemStack(Items.NAUTILUS_SHELL),
                new ItemStack(Items.SADDLE),
                new ItemStack(Items.BOW),
                new ItemStack(Items.FISHING_ROD),
                new ItemStack(Items.ENCHANTED_BOOK),
                new ItemStack(Items.LILY_PAD)
            };
            // Each of the seven items is equally likely. When add() returns false, whatever
            // remains in the stack is dropped at the player.
            ItemStack treasure = pool[sp.getRandom().nextInt(pool.length)].copy();
            if (!sp.getInventory().add(treasure)) sp.drop(treasure, false);
            sp.sendSystemMessage(Component.literal("Fishing treasure!")
                .withStyle(ChatFormatting.GOLD), true);
        } catch (Throwable ignored) {
        }
    }
}
