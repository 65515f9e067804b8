/*
 * Holds one shared set of client toggles and mirrors it to a JSON file in the loader's config
 * directory. On load, a missing file is created with the defaults; otherwise it is parsed with
 * Gson and each toggle is copied onto the shared instance, so references taken from get() stay
 * valid. Read, parse or write failures are logged and leave the current values in place.
 */
package es.belratix.overlays;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side master settings for the whole pack (ribbons, cards, etc.).
 * Persisted as JSON under the game config folder.
 */
public final class OverlaysConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Created at class initialisation; its fields hold the defaults until load() runs.
	 */
	private static final OverlaysConfig INSTANCE = new OverlaysConfig();

	public boolean enabled = true;
	public boolean ribbonsEnabled = true;
	public boolean deathCardsEnabled = true;
	public boolean eliminationEnabled = true;
	public boolean soundsEnabled = true;
	public boolean autoPauseOnEspectral = true;

	private OverlaysConfig() {
	}

	public static OverlaysConfig get() {
		return INSTANCE;
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("espectral-overlays.json");
	}

	public void load() {
		Path file = path();
		// First run: write the defaults so an editable file exists.
		if (!Files.isRegularFile(file)) {
			save();
			return;
		}
		try {
			String json = Files.readString(file, StandardCharsets.UTF_8);
			OverlaysConfig loaded = GSON.fromJson(json, OverlaysConfig.class);
			// Gson yields null for empty input, in which case every toggle keeps its current
			// value.
			if (loaded != null) {
				this.enabled = loaded.enabled;
				this.ribbonsEnabled = loaded.ribbonsEnabled;
				this.deathCardsEnabled = loaded.deathCardsEnabled;
				this.eliminationEnabled = loaded.eliminationEnabled;
				this.soundsEnabled = loaded.soundsEnabled;
				this.autoPauseOnEspectral = loaded.autoPauseOnEspectral;
			}
		} catch (IOException | RuntimeException e) {
			EspectralOverlaysClient.LOGGER.warn("Could not load config {}: {}", file, e.getMessage());
		}
	}

	public void save() {
		Path file = path();
		try {
			Files.createDirectories(file.getParent());
			// Only instance fields are written, because Gson skips static fields such as GSON and
			// INSTANCE by default.
			Files.writeString(file, GSON.toJson(this) + "\n", StandardCharsets.UTF_8);
		} catch (IOException e) {
			EspectralOverlaysClient.LOGGER.warn("Could not save config {}: {}", file, e.getMessage());
		}
	}
}
