/*
 * Holds the one client-wide state of three overlay animations (ribbons, death cards and an
 * elimination banner) and ages them once per client tick while the renderer reads the active
 * objects each frame. The show methods add work only when overlays are active and the matching
 * option is on, unless forced. Ribbons queue up to four and new arrivals beyond that are dropped.
 * Cards queue up to six and the oldest is dropped. A new elimination replaces the current one.
 * Joining or leaving a world clears every animation and resets the discovery and death detectors;
 * spotting server-drawn overlays clears them when auto-pause is on.
 */
package es.belratix.overlays;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public final class OverlayController {

    /**
     * A ribbon slides in for 6 ticks, holds for its kind's holdTicks, then slides out for 4.
     */
    public static final int RIBBON_IN_TICKS = 6;
    public static final int RIBBON_OUT_TICKS = 4;
    private static final int MAX_QUEUED_RIBBONS = 4;

    /**
     * A card lasts 70 ticks when no other card waits and 45 when one does. The left sword, right
     * sword and name banner start at card ages 6, 12 and 21, and each impact spark shows for 2
     * ticks.
     */
    public static final int DEATH_FULL_TICKS = 70;
    public static final int DEATH_SHORT_TICKS = 45;
    public static final int LEFT_SWORD_START = 6;
    public static final int RIGHT_SWORD_START = 12;
    public static final int BANNER_START = 21;
    public static final int SPARK_TICKS = 2;

    /**
     * Per-frame vertical drop offsets in GUI pixels, ending at 0. The renderer interpolates
     * between neighbouring entries, and the last index marks the landing frame.
     */
    public static final int[] SWORD_DROPS = {48, 30, 16, 7, 2, 0};
    public static final int[] BANNER_DROPS = {12, 6, 2, 0};
    private static final int MAX_QUEUED_CARDS = 6;

    /**
     * The banner stays for 90 ticks, then fades over 10. ELIM_SHAKE holds horizontal offsets for
     * its first five ticks, multiplied by 4 when drawn.
     */
    public static final int ELIM_TICKS = 90;
    public static final int ELIM_FADE_TICKS = 10;
    public static final int[] ELIM_SHAKE = {0, 3, -2, 1, 0};

    private static final OverlayController INSTANCE = new OverlayController();

    private ActiveRibbon activeRibbon;
    private final Deque<RibbonKind> ribbonQueue = new ArrayDeque<>();

    private DeathCard activeCard;
    private final Deque<DeathCard> cardQueue = new ArrayDeque<>();

    private EliminationBanner activeElimination;
    /**
     * Set on join from the server address, or later by a component that uses the overlay font. It
     * stays set until the next join or disconnect.
     */
    private boolean serverDriven;
    /**
     * Lets onClientTick call onDisconnect only once, on the first tick with no player or level
     * after being in a world.
     */
    private boolean wasInWorld;

    private OverlayController() {
    }

    public static OverlayController get() {
        return INSTANCE;
    }

    /**
     * Pausing needs both a detected server and the config option. The option is read on every
     * call, so turning it off resumes overlays without reconnecting.
     */
    public boolean isPausedForServer() {
        return serverDriven && OverlaysConfig.get().autoPauseOnEspectral;
    }

    public boolean isActive() {
        return OverlaysConfig.get().enabled && !isPausedForServer();
    }

    public boolean hasAnythingToDraw() {
        return activeRibbon != null || activeCard != null || activeElimination != null;
    }

    public ActiveRibbon activeRibbon() {
        return activeRibbon;
    }

    public DeathCard activeCard() {
        return activeCard;
    }

    public EliminationBanner activeElimination() {
        return activeElimination;
    }

    /**
     * Clears leftover animations before recording the new server state and starting fresh sessions
     * in both detectors.
     */
    public void onJoinWorld(Minecraft mc) {
        clearAnimations();
        wasInWorld = true;
        serverDriven = isEspectralServer(mc);
        DiscoveryDetector.get().resetSession(mc);
        DeathDetector.get().resetSession();
        if (serverDriven && OverlaysConfig.get().autoPauseOnEspectral) {
            EspectralOverlaysClient.LOGGER.info("Connected to an Espectral server — client overlays auto-paused");
        }
    }

    public void onDisconnect() {
        clearAnimations();
        wasInWorld = false;
        serverDriven = false;
        DiscoveryDetector.get().clear();
        DeathDetector.get().resetSession();
    }

    /**
     * Unlike onJoinWorld, this leaves serverDriven, wasInWorld and the death detector untouched.
     */
    public void resetSession(Minecraft mc) {
        clearAnimations();
        DiscoveryDetector.get().resetSession(mc);
    }

    public void clearAnimations() {
        activeRibbon = null;
        ribbonQueue.clear();
        activeCard = null;
        cardQueue.clear();
        activeElimination = null;
    }

    /**
     * Runs only until the first match; once serverDriven is true, later components are ignored.
     * Animations are cleared only when auto-pause is on.
     */
    public void inspectServerComponent(Component component) {
        if (serverDriven || component == null) {
            return;
        }
        if (McBridge.usesEspectralOverlayFont(component)) {
            serverDriven = true;
            if (OverlaysConfig.get().autoPauseOnEspectral) {
                clearAnimations();
                EspectralOverlaysClient.LOGGER.info("Detected server-side espectral:overlay title — client overlays auto-paused");
            }
        }
    }

    // Matches the current server address (port stripped) against the known server domains.
    private static boolean isEspectralServer(Minecraft mc) {
        if (mc == null) {
            return false;
        }
        ServerData data = mc.getCurrentServer();
        if (data == null || data.ip == null) {
            return false;
        }
        // Trimming and lowercasing make case and surrounding spaces irrelevant, and everything
        // from the first colon on is dropped before the domain checks.
        String host = data.ip.trim().toLowerCase(Locale.ROOT);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        return host.equals("alpha-server.example")
            || host.endsWith(".alpha-server.example")
            || host.equals("beta-network.example")
            || host.endsWith(".beta-network.example");
    }

    public void showRibbon(RibbonKind kind) {
        showRibbon(kind, false);
    }

    /**
     * Starts at once when no ribbon is showing; otherwise the ribbon waits in the queue, and one
     * that arrives while four are waiting is discarded. force skips the active and config checks
     * but not the queue limit.
     */
    public void showRibbon(RibbonKind kind, boolean force) {
        if (kind == null) {
            return;
        }
        if (!force && (!isActive() || !OverlaysConfig.get().ribbonsEnabled)) {
            return;
        }

        if (activeRibbon == null) {
            startRibbon(kind);
        } else if (ribbonQueue.size() < MAX_QUEUED_RIBBONS) {
            ribbonQueue.addLast(kind);
        }
    }

    public void showDeathCard(String victimName, Object skin, int nameRgb) {
        showDeathCard(victimName, skin, nameRgb, false);
    }

    /**
     * Blank names are ignored even when forced. The colour is passed through readableRgb. When six
     * cards already wait, the oldest waiting card is dropped to make room for this one.
     */
    public void showDeathCard(String victimName, Object skin, int nameRgb, boolean force) {
        if (victimName == null || victimName.isBlank()) {
            return;
        }
        if (!force && (!isActive() || !OverlaysConfig.get().deathCardsEnabled)) {
            return;
        }

        DeathCard card = new DeathCard(victimName, skin, readableRgb(nameRgb));
        if (activeCard == null) {
            activeCard = card;
        } else {
            if (cardQueue.size() >= MAX_QUEUED_CARDS) {
                cardQueue.pollFirst();
            }
            cardQueue.addLast(card);
        }
    }

    public void showElimination(Component cause) {
        showElimination(cause, false);
    }

    /**
     * Replaces any banner already showing, restarting it at age 0, and plays two sounds together.
     */
    public void showElimination(Component cause, boolean force) {
        if (!force && (!isActive() || !OverlaysConfig.get().eliminationEnabled)) {
            return;
        }

        activeElimination = new EliminationBanner(cause);
        playSound("block.respawn_anchor.deplete", 0.5f, 0.8f);
        playSound("item.trident.thunder", 0.8f, 0.35f);
    }

    /**
     * Plays the toast-in sound and the kind's own sound only when the kind has a sound key.
     */
    private void startRibbon(RibbonKind kind) {
        activeRibbon = new ActiveRibbon(kind);
        if (kind.soundKey() != null) {
            playSound("ui.toast.in", 1.0f, 0.9f);
            playSound(kind.soundKey(), 1.0f, 0.6f);
        }
    }

    /**
     * Runs every client tick. Without a client, player or level, the player counts as out of the
     * world, and the first such tick after being in one triggers onDisconnect.
     */
    public void onClientTick(Minecraft mc) {
        if (mc == null || mc.player == null || mc.level == null) {
            if (wasInWorld) {
                onDisconnect();
            }
            return;
        }

        wasInWorld = true;

        // Detectors run only while overlays are active, but animations already started keep ageing
        // and finish even after a pause.
        if (isActive()) {
            DiscoveryDetector.get().onTick(mc);
            DeathDetector.get().onTick(mc);
        }

        if (activeRibbon != null) {
            activeRibbon.age++;
            // A ribbon ends after totalTicks, and the next queued kind starts in the same tick, so
            // there is no empty tick between queued ribbons.
            if (activeRibbon.age >= activeRibbon.totalTicks()) {
                RibbonKind next = ribbonQueue.pollFirst();
                if (next != null) {
                    startRibbon(next);
                } else {
                    activeRibbon = null;
                }
            }
        }

        if (activeCard != null) {
            int age = activeCard.age;
            // Sound cues use the age from before this tick's increment, so each cue fires exactly
            // once at its listed age.
            playDeathCardSounds(age);
            activeCard.age++;
            // The limit is chosen again each tick, so a card arriving late shortens the current
            // one. For example, at age 50 with a card newly queued, 51 >= 45 and the queued card
            // takes over at once.
            int maxTicks = cardQueue.isEmpty() ? DEATH_FULL_TICKS : DEATH_SHORT_TICKS;
            if (activeCard.age >= maxTicks) {
                activeCard = cardQueue.pollFirst();
            }
        }

        if (activeElimination != null) {
            activeElimination.age++;
            if (activeElimination.age >= ELIM_TICKS + ELIM_FADE_TICKS) {
                activeElimination = null;
            }
        }
    }

    private void playDeathCardSounds(int age) {
        // landed is 5, the last SWORD_DROPS index. Sweeps play at ages 6 and 12 as each sword
        // starts, and anvil hits play at 11 and 17 as each sword reaches offset 0.
        int landed = SWORD_DROPS.length - 1;

        if (age == LEFT_SWORD_START || age == RIGHT_SWORD_START) {
            playSound("entity.player.attack.sweep", 1.5f, 0.6f);
        } else if (age == LEFT_SWORD_START + landed) {
            playSound("block.anvil.land", 1.8f, 0.25f);
        } else if (age == RIGHT_SWORD_START + landed) {
            playSound("block.anvil.land", 2.0f, 0.25f);
        }
    }

    private static void playSound(String soundKey, float pitch, float volume) {
        // Single check for the sounds option; a null key is ignored.
        if (soundKey == null || !OverlaysConfig.get().soundsEnabled) {
            return;
        }
        McBridge.playUiSound(soundKey, pitch, volume);
    }

    // Dark colours are blended 65% toward white so names stay legible.
    static int readableRgb(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Weighted luminance 0.3R+0.59G+0.11B; a score of 150 or more keeps the colour. Pure blue
        // scores 28.05, so each channel becomes (c*35+16575)/100, giving 0xA5A5FF.
        if (0.3 * r + 0.59 * g + 0.11 * b >= 150.0) {
            // Alpha bits are masked off in both branches.
            return rgb & 0xFFFFFF;
        }

        int nr = (r * 35 + 255 * 65) / 100;
        int ng = (g * 35 + 255 * 65) / 100;
        int nb = (b * 35 + 255 * 65) / 100;
        return (nr << 16) | (ng << 8) | nb;
    }

    public static final class ActiveRibbon {
        public final RibbonKind kind;
        public int age;

        ActiveRibbon(RibbonKind kind) {
            this.kind = kind;
        }

        /**
         * Tick at which slide-out begins. Total life is 6 + holdTicks + 4, so 30 hold ticks give
         * 40.
         */
        public int holdUntil() {
            return RIBBON_IN_TICKS + kind.holdTicks();
        }

        public int totalTicks() {
            return holdUntil() + RIBBON_OUT_TICKS;
        }
    }

    /**
     * skin is kept as an Object and handed to McBridge.drawPlayerFace, which draws only PlayerSkin
     * values. age is advanced only by the controller's tick.
     */
    public static final class DeathCard {
        public final String victimName;
        public final Object skin;
        public final int nameRgb;
        public int age;

        DeathCard(String victimName, Object skin, int nameRgb) {
            this.victimName = victimName;
            this.skin = skin;
            this.nameRgb = nameRgb;
        }
    }

    public static final class EliminationBanner {
        public final Component cause;
        public int age;

        EliminationBanner(Component cause) {
            this.cause = cause;
        }
    }
}
