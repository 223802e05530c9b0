/*
 * Stores each server player's SkillData with the vanilla player data. After vanilla writes its
 * fields, the skill data goes into a nested GarveVelData child. After vanilla reads its fields,
 * that child is read back into the same player's SkillData. Errors are logged instead of thrown,
 * so the vanilla save or load still finishes.
 */
package dev.garvevel.mixin;

import dev.garvevel.GarveVel;
import dev.garvevel.data.SkillData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Saves and loads the player's {@link SkillData} in the player save data,
 * under the {@code GarveVelData} child of
 * {@code addAdditionalSaveData} / {@code readAdditionalSaveData}.
 */
@Mixin(Player.class)
public abstract class PlayerEntityMixin {

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"), require = 0)
    private void garvevel$save(ValueOutput output, CallbackInfo ci) {
        try {
            Player self = (Player) (Object) this;
            if (self instanceof ServerPlayer serverPlayer) {
                SkillData data = SkillData.get(serverPlayer);
                // The child key must match the one the load hook reads, or saved skills will not
                // come back.
                ValueOutput nested = output.child("GarveVelData");
                data.write(nested);
            }
        } catch (Throwable t) {
            GarveVel.LOGGER.error("Could not save skill data", t);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"), require = 0)
    private void garvevel$load(ValueInput input, CallbackInfo ci) {
        try {
            Player self = (Player) (Object) this;
            if (!(self instanceof ServerPlayer serverPlayer)) return;
            // If childOrEmpty or the read fails, fall back to the
            // Optional-returning child().
            try {
                // If this path throws, the fallback below reads only when the child exists. A
                // missing child then leaves the player's SkillData as it was.
                ValueInput nested = input.childOrEmpty("GarveVelData");
                SkillData.get(serverPlayer).read(nested);
            } catch (Throwable t1) {
                input.child("GarveVelData").ifPresent(n ->
                    SkillData.get(serverPlayer).read(n));
            }
        } catch (Throwable t) {
            GarveVel.LOGGER.error("Could not read skill data", t);
        }
    }
}
