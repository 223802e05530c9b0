/*
 * Multiplies damage dealt by a server player by 1.5 when a skill-based crit roll succeeds,
 * changing the amount before LivingEntity.hurtServer applies it, and tells the attacker on the
 * action bar. Zero or negative amounts, damage not caused by a server player, and fall damage pass
 * through unchanged.
 */
package dev.garvevel.mixin;

import dev.garvevel.passive.SkillPassives;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class CombatCritMixin {

    /**
     * argsOnly with ordinal 0 targets the first float parameter, the damage amount, and the
     * returned value replaces it for the rest of hurtServer.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private float garvevel$combatCrit(float amount, ServerLevel level, DamageSource source) {
        if (amount <= 0.0F) return amount;
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return amount;
        // Fall damage never crits
        if (source.is(DamageTypeTags.IS_FALL)) return amount;

        if (SkillPassives.rollCombatCrit(attacker, attacker.getRandom())) {
            attacker.sendSystemMessage(
                    Component.literal("Critical hit!").withStyle(ChatFormatting.RED), true);
            // Example: a hit of 8.0 becomes 12.0.
            return amount * 1.5F;
        }
        return amount;
    }
}
