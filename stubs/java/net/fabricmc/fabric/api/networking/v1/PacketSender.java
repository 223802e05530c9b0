/* Stand-in for Fabric API / Fabric Loader (net.fabricmc): only what GarveVel and the stand-in server call. */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
