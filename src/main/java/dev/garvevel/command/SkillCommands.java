/*
 * Builds the /skills command tree and its handlers: bare /skills prints the caller's levels, XP
 * and passives, evo records an agility evolution, and the isOp-gated setlevel, addxp and setpoints
 * edit a named player. Every handler reaches state only through SkillData.get, so changes land in
 * the cached instance keyed by world name, seed and UUID. Handlers return Command.SINGLE_SUCCESS
 * on success, or 0 after a failure message.
 */
package dev.garvevel.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.garvevel.data.Skill;
import dev.garvevel.data.SkillData;
import dev.garvevel.passive.SkillPassives;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public class SkillCommands {

    /**
     * The signature matches CommandRegistrationCallback, which lets GarveVel pass this method by
     * reference; the build context and environment are not read here.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext registryAccess,
                                Commands.CommandSelection environment) {
        // Brigadier rejects out-of-range numbers before any handler runs: level 0 to MAX_LEVEL,
        // amount at least 1, points at least 0. The skill argument is a plain word, so an unknown
        // name parses fine and is caught only by Skill.fromId.
        dispatcher.register(
            Commands.literal("skills")
                .executes(SkillCommands::showOwnSkills)

                // /skills evo hunger|fall
                .then(Commands.literal("evo")
                    .then(Commands.literal("hunger").executes(ctx -> evo(ctx, 1)))
                    .then(Commands.literal("fall").executes(ctx -> evo(ctx, 2)))
                )

                // /skills setlevel <player> <skill> <level>
                .then(Commands.literal("setlevel")
                    .requires(SkillCommands::isOp)
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", StringArgumentType.word())
                            .then(Commands.argument("level", IntegerArgumentType.integer(0, SkillData.MAX_LEVEL))
                                .executes(SkillCommands::setLevel))))
                )

                // /skills addxp <player> <skill> <amount>
                .then(Commands.literal("addxp")
                    .requires(SkillCommands::isOp)
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", StringArgumentType.word())
                            .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(SkillCommands::addXpCmd))))
                )

                // /skills setpoints <player> <points>
                .then(Commands.literal("setpoints")
                    .requires(SkillCommands::isOp)
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("points", IntegerArgumentType.integer(0))
                            .executes(SkillCommands::setPoints))))
        );
    }

    /**
     * Permission check for the admin branches. A source with no player, such as the console,
     * always passes; a player passes as the singleplayer world's owner or when listed as an
     * operator.
     */
    private static boolean isOp(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return true;
        MinecraftServer server = source.getServer();
        NameAndId id = player.nameAndId();
        if (server.isSingleplayerOwner(id)) return true;
        return server.getPlayerList().isOp(id);
    }

    /**
     * Handles both evo literals, choice 1 for hunger and 2 for fall. Agility must be at MAX_LEVEL;
     * an existing choice is not checked, so a maxed player can switch freely.
     */
    private static int evo(CommandContext<CommandSourceStack> ctx, int choice) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkillData data = SkillData.get(player);
        if (data.getLevel(Skill.AGILITY) < SkillData.MAX_LEVEL) {
            ctx.getSource().sendFailure(Component.literal("Agility must be level 100 to choose an evolution."));
            return 0;
        }
        data.setAgilityEvolution(choice);
        // Only the two literals call this, so any choice other than 1 is treated as the fall
        // option.
        String name = choice == 1 ? "50% less hunger drain" : "50% chance to take no fall damage";
        player.sendSystemMessage(Component.literal("Agility evolution set: " + name).withStyle(ChatFormatting.GOLD));
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Prints a header, the point total and a blank spacer, then one line per skill in Skill enum
     * order, and last the agility evolution line, shown only once agility is maxed.
     */
    private static int showOwnSkills(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SkillData data = SkillData.get(player);

        player.sendSystemMessage(Component.literal("=== RPG Skills ===").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("Skill Points: " + data.getSkillPoints()).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(Component.literal(""));

        for (Skill skill : Skill.values()) {
            int   lvl      = data.getLevel(skill);
            long  cur      = data.getXp(skill);
            // getXpToNext gives the full requirement of the current level, not what remains, so
            // the line reads current over total: at level 2 it is floor(50 × 1.35²) = 91, shown as
            // 40/91 for a player holding 40 XP.
            long  need     = data.getXpToNext(skill);
            String passive = describePassive(player, skill, lvl);

            // At max the XP pair is dropped, since getXpToNext returns 0 there and addXp stores 0
            // XP.
            if (lvl >= SkillData.MAX_LEVEL) {
                player.sendSystemMessage(Component.literal(
                        String.format("§e%s §7– §aMAX §f%d §8| §7%s",
                                skill.getDisplayName(), lvl, passive)));
            } else {
                player.sendSystemMessage(Component.literal(
                        String.format("§e%s §7– §f%d§7/§f%d §8(§b%d§7/§b%d XP) §8| §7%s",
                                skill.getDisplayName(), lvl, SkillData.MAX_LEVEL, cur, need, passive)));
            }
        }

        if (data.getLevel(Skill.AGILITY) >= SkillData.MAX_LEVEL) {
            int evo = data.getAgilityEvolution();
            String evoStr = evo == 1 ? "50% less hunger"
                    : evo == 2 ? "50% chance no fall damage"
                    : "unset — /skills evo hunger|fall";
            player.sendSystemMessage(Component.literal("Agility evolution: " + evoStr).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * The switch expression covers every Skill constant with no default, so adding a skill fails
     * to compile until a case is added here. Chances are fractions scaled by 100: 0.125 prints as
     * crit 12.5%. Fishing wait and enchanting cost show raw multipliers.
     */
    private static String describePassive(ServerPlayer player, Skill skill, int lvl) {
        return switch (skill) {
            case COMBAT    -> String.format("crit %.1f%%", SkillPassives.getCombatCritChance(player) * 100f);
            case DEFENSE   -> String.format("durability save %.1f%%", SkillPassives.getDefenseDurabilitySaveChance(player) * 100f);
            case MINING    -> String.format("double drop %.1f%%", SkillPassives.getMiningDoubleDropChance(player) * 100f);
            case FORAGING  -> String.format("lumberjack %.1f%%", SkillPassives.getForagingLumberjackChance(player) * 100f);
            case FARMING   -> String.format("replant %.1f%%", SkillPassives.getFarmingReplantChance(player) * 100f);
            case AGILITY   -> String.format("dodge %.1f%%, fall-break %.0f%%",
                    SkillPassives.getAgilityDodgeChance(player) * 100f,
                    SkillPassives.getAgilityFallNegateChance(player) * 100f);
            case FISHING   -> String.format("speed x%.2f, treasure %.0f%%",
                    SkillPassives.getFishingWaitMultiplier(player),
                    SkillPassives.getFishingTreasureChance(player) * 100f);
            case ENCHANTING -> String.format("cost x%.2f%s",
                    SkillPassives.getEnchantingCostMultiplier(player),
                    SkillPassives.isEnchantingFree(player) ? " (FREE + overmax books)" : "");
        };
    }

    // ── setlevel ─────────────────────────────────────────────────────────────
    private static int setLevel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String skillName    = StringArgumentType.getString(ctx, "skill");
        int level           = IntegerArgumentType.getInteger(ctx, "level");

        // An unrecognised name yields null, which stops the command before any data is touched.
        Skill skill = Skill.fromId(skillName);
        if (skill == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown skill: " + skillName));
            return 0;
        }

        // SkillData.setLevel clamps again, resets that skill's XP to 0 and leaves skill points
        // unchanged, so raising a level this way grants no points.
        SkillData.get(target).setLevel(skill, level);

        // The supplier builds the feedback lazily; passing true also broadcasts it to other
        // operators.
        ctx.getSource().sendSuccess(
                () -> Component.literal("Set " + target.getName().getString() + "'s "
                        + skill.getDisplayName() + " to level " + level), true);
        target.sendSystemMessage(Component.literal(
                "Your " + skill.getDisplayName() + " was set to level " + level)
                .withStyle(ChatFormatting.GREEN));
        return Command.SINGLE_SUCCESS;
    }

    // ── addxp ────────────────────────────────────────────────────────────────
    private static int addXpCmd(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        String skillName    = StringArgumentType.getString(ctx, "skill");
        int amount          = IntegerArgumentType.getInteger(ctx, "amount");

        Skill skill = Skill.fromId(skillName);
        if (skill == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown skill: " + skillName));
            return 0;
        }

        // addXp carries overflow across levels, one skill point per level. From level 0 with 0 XP,
        // 200 XP spends 50 to reach level 1, 67 to reach level 2, and keeps 83 toward the 91
        // needed next, returning 2. A maxed skill returns 0 unchanged.
        int gained = SkillData.get(target).addXp(skill, amount);

        // Unlike setlevel, the target receives no message; the level count is appended only when
        // non-zero.
        ctx.getSource().sendSuccess(
                () -> Component.literal("Added " + amount + " XP to "
                        + skill.getDisplayName()
                        + (gained > 0 ? " (gained " + gained + " levels)" : "")), true);
        return Command.SINGLE_SUCCESS;
    }

    // ── setpoints ────────────────────────────────────────────────────────────
    private static int setPoints(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        int points          = IntegerArgumentType.getInteger(ctx, "points");

        // setSkillPoints also floors at 0, matching the parser's lower bound; the value replaces
        // the old total rather than adding to it.
        SkillData.get(target).setSkillPoints(points);
        ctx.getSource().sendSuccess(
                () -> Component.literal("Set " + target.getName().getString()
                        + "'s skill points to " + points), true);
        return Command.SINGLE_SUCCESS;
    }
}
