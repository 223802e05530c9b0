/*
 * Enchanting XP helpers: register adds a block-use listener that changes no interaction, and
 * grantEnchantingXp adds Enchanting XP through SkillData and tells the player when the gain
 * crosses a level.
 */
package dev.garvevel.event;

import dev.garvevel.data.Skill;
import dev.garvevel.data.SkillData;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

public class EnchantingEvents {

    /** Listens for right-clicks on blocks; the interaction is always passed through. */
    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> InteractionResult.PASS);
    }

    /** Grants Enchanting XP and announces any level-up. */
    public static void grantEnchantingXp(ServerPlayer player, long amount, String reason) {
        // Zero or negative amounts return before SkillData is loaded, so no XP is added and no
        // message is sent.
        if (amount <= 0) return;
        SkillData data = SkillData.get(player);
        int levels = data.addXp(Skill.ENCHANTING, amount);
        if (levels > 0) {
            // Sent only when addXp reports at least one level gained; the number printed is the
            // level after the gain, so a two-level jump shows only the final level.
            player.sendSystemMessage(Component.literal("")
                    .append(Component.literal("Enchanting").withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal(" leveled up to ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(String.valueOf(data.getLevel(Skill.ENCHANTING))).withStyle(ChatFormatting.YELLOW)));
        }
    }
}
