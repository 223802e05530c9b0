/*
 * Gives a server player a chance to skip fall damage. At the start of causeFallDamage, falls over
 * 3 blocks roll an agility check. On success the player is told on the action bar, the fall
 * distance is cleared and the vanilla damage is cancelled.
 */
package dev.garvevel.mixin;

import dev.garvevel.passive.SkillPassives;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class FallNegateMixin {

    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true, require = 0)
    private void garvevel$fallNegate(double fallDistance, float damageMultiplier, DamageSource damageSource, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof ServerPlayer player)) return;
        // A fall of exactly 3.0 does not roll; 3.5 does.
        if (fallDistance <= 3.0) return;

        if (SkillPassives.rollAgilityFallNegate(player)) {
            player.sendSystemMessage(
                    Component.literal("Broke your fall!").withStyle(ChatFormatting.AQUA), true);
            player.fallDistance = 0.0;
            // Setting a return value cancels the rest of causeFallDamage, so no damage is applied
            // and the method reports false to its caller.
            cir.setReturnValue(false);
        }
    }
}
