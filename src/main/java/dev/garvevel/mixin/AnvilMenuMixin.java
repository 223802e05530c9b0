package dev.garvevel.mixin;

import dev.garvevel.event.EnchantingEvents;
import dev.garvevel.passive.SkillPassives;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Anvil skill passives.
 *
 * <p>1. {@link #garvevel$modifyResult} — at the vanilla TAIL it (a) scales
 * the level cost in the vanilla {@code cost} data slot and (b) enables
 * over-max book combining by rewriting the result stack's enchantments:
 * <ul>
 *   <li>book + book both holding an enchant at or above its max level → output
 *       one level above max.</li>
 *   <li>a single book with an enchant above its max level → the result gets that
 *       level if it currently holds a lower one.</li>
 * </ul>
 * Scaled costs are capped at 39, just below vanilla's "too expensive" limit.
 *
 * <p>2. {@link #garvevel$onTakeHead}/{@link #garvevel$onTakeReturn} — the
 * HEAD hook grants flat enchanting XP on every take; the RETURN hook gives one
 * level back when enchanting is free for the player.
 *
 * <p>All hooks are {@code require = 0} and wrapped in try-catch, so failures
 * are silently tolerated (vanilla cost, no XP) rather than crashing.
 */
@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {

    @Shadow
    @Final
    private DataSlot cost;

    // =========================================================================
    // 1. Custom level cost + over-max combining / overwriting
    // =========================================================================

    @Inject(method = "createResult", at = @At("TAIL"), require = 0)
    private void garvevel$modifyResult(CallbackInfo ci) {
        // Runs after vanilla's createResult, so an exception here leaves vanilla's result and cost
        // untouched.
        try {
            AnvilMenu menu = (AnvilMenu) (Object) this;
            // Client copies of the menu, and a null from the field lookup, return here without
            // changes.
            if (!(garvevel$player(menu) instanceof ServerPlayer sp)) return;

            // --- (a) Cost discount -------------------------------------
            // Free enchanting collapses the cost to 1; otherwise the vanilla
            // cost is scaled by the player's enchanting cost multiplier.
            int current = this.cost.get();
            // A cost of 0 is left alone, so only results that vanilla priced get scaled.
            if (current > 0) {
                int scaled;
                if (SkillPassives.isEnchantingFree(sp)) {
                    scaled = 1; // free enchanting: nominal cost
                } else {
                    float mult = SkillPassives.getEnchantingCostMultiplier(sp);
                    // Example: cost 10 × 0.75 rounds to 8. Cost 1 × 0.4 rounds to 0 and is lifted
                    // back to 1.
                    scaled = Math.max(1, Math.round(current * mult));
                    if (scaled >= 40) scaled = 39; // stay below vanilla's 'too expensive' limit
                }
                this.cost.set(scaled);
            }

            // --- (b) Over-max book combine / apply ---------------------
            if (!SkillPassives.allowsOverMaxBooks(sp)) return;
            // Slots 0 and 1 are the anvil inputs and slot 2 is the output.
            ItemStack left = menu.getSlot(0).getItem();
            ItemStack right = menu.getSlot(1).getItem();
            ItemStack result = menu.getSlot(2).getItem();
            // An empty output means vanilla rejected the pair, and no over-max result is created
            // from nothing.
            if (result.isEmpty()) return;

            boolean leftBook = left.is(Items.ENCHANTED_BOOK);
            boolean rightBook = right.is(Items.ENCHANTED_BOOK);

            // Two books combine matching enchants, and exactly one book (XOR) lends its over-max
            // levels. With no book, nothing changes.
            if (leftBook && rightBook) {
                garvevel$combineMatchingBooks(left, right, result);
            } else if (leftBook ^ rightBook) {
                ItemStack book = leftBook ? left : right;
                garvevel$applyBookOverMaxToResult(book, result);
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "onTake", at = @At("HEAD"), require = 0)
    private void garvevel$onTakeHead(Player player, ItemStack stack, CallbackInfo ci) {
        try {
            if (player instanceof ServerPlayer sp) {
                EnchantingEvents.grantEnchantingXp(sp, SkillPassives.anvilSkillXp(), "anvil");
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "onTake", at = @At("RETURN"), require = 0)
    private void garvevel$onTakeReturn(Player player, ItemStack stack, CallbackInfo ci) {
        try {
            if (player instanceof ServerPlayer sp && SkillPassives.isEnchantingFree(sp)) {
                sp.giveExperienceLevels(1); // free enchanting: refund the nominal level
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Raises each non-curse enchant that both books hold at or above its max to exactly max+1 on
     * the result. Example with a max of 5: V + V gives VI and V + VI gives VI, but VI + VI also
     * gives only VI.
     */
    @Unique
    private static void garvevel$combineMatchingBooks(ItemStack left, ItemStack right, ItemStack result) {
        ItemEnchantments leftEnch = garvevel$getEnchants(left);
        ItemEnchantments rightEnch = garvevel$getEnchants(right);
        ItemEnchantments resultEnch = garvevel$getEnchants(result);
        // If either book stores no enchantments, there is nothing to combine and vanilla's result
        // stands.
        if (leftEnch.isEmpty() || rightEnch.isEmpty()) return;

        // Starting from vanilla's merged result keeps every enchant not boosted below exactly as
        // vanilla set it.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(resultEnch);
        boolean changed = false;

        for (var entry : leftEnch.entrySet()) {
            var holder = entry.getKey();
            if (holder.is(EnchantmentTags.CURSE)) continue; // curses are never boosted
            int leftLvl = entry.getIntValue();
            int rightLvl = rightEnch.getLevel(holder);
            if (rightLvl <= 0) continue;

            int max = holder.value().getMaxLevel();
            // Only boost when BOTH books are at (or above) max.
            if (leftLvl >= max && rightLvl >= max) {
                int desired = max + 1;
                // Never lowers a level that vanilla already put at or above max+1.
                if (resultEnch.getLevel(holder) < desired) {
                    mutable.set(holder, desired);
                    changed = true;
                }
            }
        }

        if (changed) {
            garvevel$setEnchants(result, mutable.toImmutable());
        }
    }

    /**
     * Copies a single book's over-max levels onto the result. Example with a max of 5: a book at
     * VI on an item that vanilla gave V turns the result into VI.
     */
    @Unique
    private static void garvevel$applyBookOverMaxToResult(ItemStack book, ItemStack result) {
        ItemEnchantments bookEnch = garvevel$getEnchants(book);
        if (bookEnch.isEmpty()) return;

        ItemEnchantments resultEnch = garvevel$getEnchants(result);
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(resultEnch);
        boolean changed = false;

        for (var entry : bookEnch.entrySet()) {
            var holder = entry.getKey();
            if (holder.is(EnchantmentTags.CURSE)) continue;
            int bookLvl = entry.getIntValue();
            int max = holder.value().getMaxLevel();
            if (bookLvl <= max) continue; // only over-max levels are applied here
            int resultLvl = resultEnch.getLevel(holder);
            // level 0: vanilla dropped it (the item cannot take it, or it conflicts)
            if (resultLvl > 0 && resultLvl < bookLvl) {
                mutable.set(holder, bookLvl);
                changed = true;
            }
        }

        if (changed) {
            garvevel$setEnchants(result, mutable.toImmutable());
        }
    }

    /**
     * Books keep their enchants in STORED_ENCHANTMENTS and other items in ENCHANTMENTS, so reading
     * the wrong component would see nothing. A missing component yields EMPTY, not null.
     */
    @Unique
    private static ItemEnchantments garvevel$getEnchants(ItemStack stack) {
        if (stack.is(Items.ENCHANTED_BOOK)) {
            return stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        }
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Writes to the same component that the getter reads, so a book result keeps stored
     * enchantments.
     */
    @Unique
    private static void garvevel$setEnchants(ItemStack stack, ItemEnchantments enchants) {
        if (stack.is(Items.ENCHANTED_BOOK)) {
            stack.set(DataComponents.STORED_ENCHANTMENTS, enchants);
        } else {
            stack.set(DataComponents.ENCHANTMENTS, enchants);
        }
    }

    // Resolve the menu's `player` field by name, walking up the class
    // hierarchy; returns null if no such field is found.
    @Unique
    private static Player garvevel$player(AnvilMenu menu) {
        // The search starts at AnvilMenu and climbs to superclasses when the field is not declared
        // there. It gives null once it passes Object, and the reflection runs on every call.
        Class<?> cls = AnvilMenu.class;
        while (cls != null) {
            try {
                java.lang.reflect.Field f = cls.getDeclaredField("player");
                f.setAccessible(true);
                return (Player) f.get(menu);
            } catch (Throwable ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
