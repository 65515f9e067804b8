/*
 * Lists each announcement ribbon with its lookup key, tip and tail texture widths, hold time in
 * ticks and optional sound event id. The constructor builds both texture paths once from the key.
 * byKey turns free-form text into a constant, and totalWidth gives the combined width of the tip
 * and tail. The ribbon height is shared by all kinds.
 */
package es.belratix.overlays;

import java.util.Locale;

/**
 * The announcement ribbons. Each kind has tip/tail textures and their widths,
 * how long it is held on screen, and an optional sound.
 */
public enum RibbonKind {
	/**
	 * Arguments are key, tip width, tail width, hold ticks and sound id. DAMAGE is held for 60
	 * ticks and every other kind for 80. DAMAGE and NETHER pass null, so they play no sound.
	 */
	DAMAGE				("damage",				64,  18,  60, null),
	VILLAGE				("village",				67,  17,  80, "entity.villager.celebrate"),
	ANCIENT_CITY		("ancient_city",		98,  12,  80, "block.sculk_catalyst.bloom"),
	FORTRESS			("fortress",			89,  12,  80, "block.nether_bricks.place"),
	BASTION				("bastion",				76,  15,  80, "entity.piglin.admiring_item"),
	TRIAL_CHAMBERS		("trial_chambers",		109, 12,  80, "block.trial_spawner.detect_player"),
	END					("end",					71,  16,  80, "block.end_portal_frame.fill"),
	BREW				("brew",				114, 12,  80, "block.brewing_stand.brew"),
	ENCHANT				("enchant",				110, 12,  80, "block.enchantment_table.use"),
	HEAVY_CORE			("heavy_core",			98,  12,  80, "block.heavy_core.place"),
	DIAMOND				("diamond",				82,  13,  80, "entity.player.levelup"),
	TOTEM				("totem",				68,  17,  80, "item.armor.equip_gold"),
	ELYTRA				("elytra",				71,  16,  80, "item.armor.equip_elytra"),
	MACE				("mace",				64,  18,  80, "item.mace.smash_ground"),
	NETHER				("nether",				74,  15,  80, null),
	NETHERITE			("netherite",			86,  12,  80, "item.armor.equip_netherite"),
	STRONGHOLD			("stronghold",			95,  12,  80, "entity.ender_eye.launch"),
	MANSION				("mansion",				78,  14,  80, "entity.vindicator.celebrate"),
	MONUMENT			("monument",			92,  12,  80, "entity.guardian.ambient"),
	END_CITY			("end_city",			80,  14,  80, "entity.shulker.ambient"),
	PYRAMID				("pyramid",				80,  14,  80, "entity.husk.ambient");

	/** Ribbon height in GUI units. */
	public static final int HEIGHT_UNITS = 22;

	private final String key;
	private final int tipWidth;
	private final int tailWidth;
	private final int holdTicks;
	private final String soundKey;
	private final String tipPath;
	private final String tailPath;

	RibbonKind(String key, int tipWidth, int tailWidth, int holdTicks, String soundKey) {
		this.key = key;
		this.tipWidth = tipWidth;
		this.tailWidth = tailWidth;
		this.holdTicks = holdTicks;
		this.soundKey = soundKey;
		// For example, the key "ancient_city" gives "textures/font/ribbon_ancient_city_tip.png",
		// so the texture file names must match the key exactly.
		this.tipPath = "textures/font/ribbon_" + key + "_tip.png";
		this.tailPath = "textures/font/ribbon_" + key + "_tail.png";
	}

	public String key() {
		return key;
	}

	public int tipWidth() {
		return tipWidth;
	}

	public int tailWidth() {
		return tailWidth;
	}

	/**
	 * For example, ANCIENT_CITY is 98 + 12 = 110 units wide.
	 */
	public int totalWidth() {
		return tipWidth + tailWidth;
	}

	public int holdTicks() {
		return holdTicks;
	}

	/** Sound event id for this ribbon, or null for none. */
	public String soundKey() {
		return soundKey;
	}

	public String tipPath() {
		return tipPath;
	}

	public String tailPath() {
		return tailPath;
	}

	/**
	 * Returns null for null, blank or unmatched input, so callers must handle that case.
	 */
	public static RibbonKind byKey(String raw) {
		if (raw == null || raw.isBlank()) {
			return null;
		}
		// Trimming, lower-casing and turning hyphens into underscores makes " Ancient-City " match
		// ANCIENT_CITY.
		String norm = raw.trim().toLowerCase(Locale.ROOT).replace('-', '_');
		for (RibbonKind kind : values()) {
			if (kind.key.equals(norm)) {
				return kind;
			}
		}
		return null;
	}
}
