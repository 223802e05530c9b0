/*
 * Mod entrypoint that wires the skill system into the server at startup: it registers the /skills
 * command tree with command registration, installs the skill, fishing and enchanting event
 * handlers, and adds a player-join hook.
 */
package dev.garvevel;

import dev.garvevel.command.SkillCommands;
import dev.garvevel.data.SkillData;
import dev.garvevel.event.EnchantingEvents;
import dev.garvevel.event.FishingEvents;
import dev.garvevel.event.SkillEvents;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GarveVel implements ModInitializer {

    public static final String MOD_ID = "garvevel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("RPG Skills v0.1.0-alpha+26.2 loading...");
        CommandRegistrationCallback.EVENT.register(SkillCommands::register);
        SkillEvents.register();
        FishingEvents.register();
        EnchantingEvents.register();
        // SkillData.get creates an empty entry when none is cached, so each joining player gets
        // data under the current world's key.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> SkillData.get(handler.getPlayer()));
        LOGGER.info("RPG Skills ready. Use /skills");
    }
}
