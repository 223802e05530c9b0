/*
 * Fishing XP helper: grantFishingXp adds Fishing XP through SkillData and sends a coloured chat
 * line with the new level, while register adds no listeners.
 */
package dev.garvevel.event;

import dev.garvevel.data.Skill;
import dev.garvevel.data.SkillData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class FishingEvents {
    public static void register() {
    }

    /** Grants Fishing XP and announces any level-up. */
    public static void grantFishingXp(ServerPlayer player, long amount) {
        // Unlike the Enchanting helper, this method does not check the amount; zero or negative
        // values go straight to addXp.
        SkillData data = SkillData.get(player);
        int levels = data.addXp(Skill.FISHING, amount);
        // The count that addXp returns is only tested for being positive; the message shows the
        // final level.
        if (levels > 0) {
            player.sendSystemMessage(Component.literal("")
                    .append(Component.literal("Fishing").withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" leveled up to ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(String.valueOf(data.getLevel(Skill.FISHING))).withStyle(ChatFormatting.YELLOW)));
        }
    }
}
