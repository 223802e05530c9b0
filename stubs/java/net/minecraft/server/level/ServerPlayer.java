/* Stand-in for Minecraft. */
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /** Chat, or the action bar when overlay is true; printed with the player's name. */
    public void sendSystemMessage(Component message, boolean overlay) {
        level().getServer().print("[" + getName().getString() + (overlay ? " action bar" : "") + "] " + message.getString().replaceAll("§.", ""));
    }
}
