/*
 * Loads the overlay configuration once when the client starts, then logs two of its flags through
 * the shared logger.
 */
package es.belratix.overlays;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point of Espectral Overlays: loads the overlay configuration on startup.
 */
public final class EspectralOverlaysClient implements ClientModInitializer {

    public static final String MOD_ID = "espectral-overlays";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Loading runs first so the log line below reads the loaded enabled and
        // autoPauseOnEspectral values from the same config instance.
        OverlaysConfig.get().load();
        LOGGER.info("Espectral Overlays initialized (enabled={}, autoPauseOnEspectral={})",
                OverlaysConfig.get().enabled, OverlaysConfig.get().autoPauseOnEspectral);
    }
}
