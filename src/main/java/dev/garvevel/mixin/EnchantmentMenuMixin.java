package dev.garvevel.mixin;

import dev.garvevel.event.EnchantingEvents;
import dev.garvevel.passive.SkillPassives;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Enchanting table cost reduction + XP.
 *
 * <p>1. {@link #garvevel$reduceCosts} — at the vanilla TAIL it snapshots the
 * vanilla {@code costs[]} and then rewrites {@code costs[]}: to 1 for every
 * available option when enchanting is free, otherwise scaled down by the
 * player's enchanting cost multiplier. The array is left untouched when the
 * multiplier is (about) 1.0.
 *
 * <p>2. {@link #garvevel$xpOnEnchant} — at {@code clickMenuButton} RETURN,
 * if the click succeeded, grant flat enchanting XP based on the snapshotted
 * vanilla cost of the chosen option, and refund one level when enchanting is free.
 *
 * <p>All hooks are {@code require = 0} and wrapped in try-catch, so failures
 * are silently tolerated: costs stay vanilla and no XP is granted.
 */
@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {

    /** Vanilla costs[] snapshot from the preceding {@code slotsChanged()}. */
    @Unique
    private int[] garvevel$preCosts;

    // =========================================================================
    // 1. Cost reduction — scale costs[] by the player's multiplier
    // =========================================================================

    @Inject(method = "slotsChanged", at = @At("TAIL"), require = 0)
    private void garvevel$reduceCosts(Container container, CallbackInfo ci) {
        // Runs after vanilla has filled costs[], so any exception leaves vanilla costs in place.
        try {
            EnchantmentMenu menu = (EnchantmentMenu) (Object) this;
            if (!(garvevel$player(menu) instanceof ServerPlayer sp)) return;

            // The field holds the menu's own array, so the writes below change the live costs.
            // Null means the lookup failed.
            int[] costs = garvevel$costs(menu);
            if (costs == null) return;

            // Always snapshot the raw vanilla cost for the click-time XP grant.
            this.garvevel$preCosts = costs.clone();

            // Free enchanting: every available option costs 1.
            if (SkillPassives.isEnchantingFree(sp)) {
                // Reads the snapshot, so options that vanilla left at 0 (none offered) stay 0.
                for (int i = 0; i < costs.length; i++) {
                    if (this.garvevel$preCosts[i] > 0) costs[i] = 1;
                }
                return;
            }

            // Only touch costs[] when actually reducing.
            float mult = SkillPassives.getEnchantingCostMultiplier(sp);
            // Costs stay vanilla here, but the snapshot above is already taken for the XP grant.
            if (mult >= 0.999F) return; // no reduction

            for (int i = 0; i < costs.length; i++) {
                int vanilla = this.garvevel$preCosts[i];
                if (vanilla > 0) {
                    // Example: vanilla 30 × 0.6 gives 18, and vanilla 1 × 0.3 rounds to 0 and is
                    // lifted to 1.
                    int scaled = Math.max(1, Math.round(vanilla * mult));
                    costs[i] = Math.min(vanilla, scaled); // never *increase* a cost
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // =========================================================================
    // 2. Enchanting XP on a successful enchant
    // =========================================================================

    @Inject(method = "clickMenuButton", at = @At("RETURN"), require = 0)
    private void garvevel$xpOnEnchant(Player player, int id, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (!(player instanceof ServerPlayer sp)) return;
            // A null or false return means the click enchanted nothing, so neither XP nor a refund
            // is given.
            if (cir.getReturnValue() == null || !cir.getReturnValue()) return; // not enchanted

            int levelsForXp = 5; // default if no costs were captured
            // The button id indexes the snapshot. A missing snapshot or an out-of-range id keeps
            // 5, and a snapshot entry of 0 counts as 1.
            if (this.garvevel$preCosts != null && id >= 0 && id < this.garvevel$preCosts.length) {
                levelsForXp = Math.max(1, this.garvevel$preCosts[id]);
            }
            EnchantingEvents.grantEnchantingXp(sp, SkillPassives.enchantTableSkillXp(levelsForXp), "table");

            // Free enchanting: give one level back.
            if (SkillPassives.isEnchantingFree(sp)) {
                sp.giveExperienceLevels(1);
            }
        } catch (Throwable ignored) {
        }
    }

    // ---- reflection helpers (fields looked up by name) ----

    private static Player garvevel$player(EnchantmentMenu menu) {
        // Looks only on EnchantmentMenu itself. A null result makes the cost hook return without
        // changes.
        try {
            java.lang.reflect.Field f = EnchantmentMenu.class.getDeclaredField("player");
            f.setAccessible(true);
            return (Player) f.get(menu);
        } catch (Throwable t) {
            return null;
        }
    }

    private static int[] garvevel$costs(EnchantmentMenu menu) {
        try {
            java.lang.reflect.Field f = EnchantmentMenu.class.getDeclaredField("costs");
            f.setAccessible(true);
            return (int[]) f.get(menu);
        } catch (Throwable t) {
            return null;
        }
    }
}
