package dev.garvevel.client;

import net.fabricmc.api.ClientModInitializer;

/** Client entrypoint. No client-only features yet. */
public class GarveVelClient implements ClientModInitializer {
    /**
     * Nothing to set up here; all skill logic is registered by the common entrypoint.
     */
    @Override
    public void onInitializeClient() {
        // Intentionally empty.
    }
}
