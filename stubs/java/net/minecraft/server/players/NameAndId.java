/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
