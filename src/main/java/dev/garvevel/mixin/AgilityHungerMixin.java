/*
 * Rewrites the exhaustion argument at the start of Player.causeFoodExhaustion, multiplying it by
 * the agility hunger multiplier from SkillPassives for server players.
 */
package dev.garvevel.mixin;

import dev.garvevel.passive.SkillPassives;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public abstract class AgilityHungerMixin {

    /**
     * require = 0 keeps a missing target method from failing the mixin load; the hook then does
     * nothing.
     */
    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private float garvevel$agilityHunger(float exhaustion) {
        Player self = (Player) (Object) this;
        if (!(self instanceof ServerPlayer player)) return exhaustion;
        // Agility drains less hunger: 1.0 at level 0 down to 0.5 with the hunger evolution
        return exhaustion * SkillPassives.getAgilityHungerMultiplier(player);
    }
}
