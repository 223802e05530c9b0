/* Stand-in for Minecraft. */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getName().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /**
     * Only records the id; Minecraft also saves ops and resends permissions.
     */
    public void op(NameAndId id) { ops.add(id.id()); }

    public boolean isOp(NameAndId id) { return ops.contains(id.id()); }
}
