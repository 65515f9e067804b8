/*
 * Detects deaths of other players from system messages and shows a death card for each victim.
 * onSystemMessage first looks for a death.* translation key anywhere in the component tree.
 * Failing that, it scans the plain text for death keywords plus a whole-word name taken from a
 * cache of recently seen tab-list players. onTick must run regularly to fill that cache and to
 * expire both it and the per-victim de-duplication times, and resetSession empties them. The local
 * player never gets a card, and a victim's skin and team color come from the live tab list when
 * present, else from the cache.
 */
package es.belratix.overlays;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Detecta muertes/eliminaciones de otros jugadores a partir de los mensajes
 * de sistema y muestra su tarjeta de muerte. Mantiene además una caché de
 * jugadores vistos en la tablist para cuando el mensaje de muerte se envía
 * con un componente personalizado sin traducción.
 */
public final class DeathDetector {

    /**
     * A second message about the same victim within 3 seconds of an accepted one is ignored, e.g.
     * two copies of one death give a single card.
     */
    private static final long DEDUP_MS = 3_000L;
    /**
     * Cache entries not refreshed by onTick for more than 30 seconds are dropped, so a player who
     * just left can still be named for a while.
     */
    private static final long RECENT_CACHE_MS = 30_000L;
    /**
     * Matched as plain substrings of the lowercased message, so short entries such as died or
     * drowned also hit longer phrases. A single hit is enough to treat the text as a death
     * candidate.
     */
    private static final String[] DEATH_KEYWORDS = {
            // EN
            "was slain by", "was shot by", "was killed by", "was blown up",
            "was pricked to death", "was squashed by", "was impaled by",
            "was stung to death", "was pummeled by", "was fireballed by",
            "was withered away", "was burnt to a crisp", "was roasted in",
            "was struck by lightning", "was doomed to fall", "was knocked into",
            "was frozen to death", "was obliterated by", "tried to swim in lava",
            "hit the ground too hard", "fell from a high place", "fell out of the world",
            "fell off", "drowned", "suffocated", "starved to death", "withered away",
            "blew up", "went up in flames", "burned to death", "experienced kinetic energy",
            "died", "eliminated", "has been eliminated",
            // ES comunes
            "murió", "murio", "fue asesinado", "fue asesinada", "fue eliminado",
            "fue eliminada", "fue matado", "fue disparado", "cayó desde", "cayo desde",
            "cayó al vacío", "cayo al vacio", "se ahogó", "se ahogo", "se quemó",
            "se quemo", "intentó nadar en lava", "intento nadar en lava", "explotó",
            "exploto", "se sofocó", "se sofoco", "murió de hambre", "se cayó",
            "eliminado", "eliminada", "ha muerto", "ha sido eliminado", "ha sido eliminada",
            // Custom/emoji formats
            "mató a ", "mato a ", "☠", "\uD83D\uDC80"
    };

    /**
     * Recognizes ordinary chat lines: optional bracketed tags, then <Name> or Name followed by :,
     * » or >, then whitespace. For example, [VIP] Alex: hi matches, so the line is never read as a
     * death.
     */
    private static final Pattern PLAYER_CHAT_PREFIX = Pattern.compile(
            "^\\s*(?:\\[[^\\]]+\\]\\s*)*(<[A-Za-z0-9_]{2,16}>|[A-Za-z0-9_]{2,16}\\s*[:»>])\\s+");

    private static final DeathDetector INSTANCE = new DeathDetector();

    /**
     * Keyed by lowercased name so lookups ignore case, and each scan replaces the entry with fresh
     * skin, color and time.
     */
    private final Map<String, CachedPlayer> knownPlayers = new HashMap<>();
    /**
     * Lowercased victim name mapped to the time its card was last accepted.
     */
    private final Map<String, Long> recentDeaths = new HashMap<>();
    /**
     * Counts onTick calls so the tab list is scanned only on every tenth one.
     */
    private int tickCounter;

    private DeathDetector() {}

    public static DeathDetector get() {
        return INSTANCE;
    }

    public void resetSession() {
        knownPlayers.clear();
        recentDeaths.clear();
        tickCounter = 0;
    }

    /** Mantiene una caché de jugadores vistos para resolver nombres sin keywords. */
    public void onTick(Minecraft mc) {
        // Post-increment makes the very first call after a reset scan at once.
        if (tickCounter++ % 10 != 0) return; // cada 0.5s
        ClientPacketListener conn = mc.getConnection();
        if (conn == null) return;
        long now = System.currentTimeMillis();
        for (PlayerInfo info : conn.getOnlinePlayers()) {
            if (info == null || info.getProfile() == null) continue;
            String name = McBridge.profileName(info.getProfile());
            if (name == null || name.isBlank()) continue;
            int rgb = McBridge.teamRgb(info.getTeam());
            knownPlayers.put(name.toLowerCase(Locale.ROOT),
                    new CachedPlayer(name, info.getSkin(), rgb, now));
        }
        knownPlayers.values().removeIf(p -> now - p.seenAtMs > RECENT_CACHE_MS);
        // Dedup entries live 6 seconds, longer than DEDUP_MS, so none is pruned while it can still
        // suppress a card.
        recentDeaths.values().removeIf(ts -> now - ts > 6_000L);
    }

    /** Procesa un mensaje de sistema y muestra la tarjeta de muerte de otro jugador. */
    public void onSystemMessage(Component message) {
        if (message == null || !OverlayController.get().isActive()) return;
        OverlaysConfig cfg = OverlaysConfig.get();
        if (!cfg.deathCardsEnabled) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;

        String localName = mc.player.getGameProfile() != null
                ? McBridge.profileName(mc.player.getGameProfile()) : null;

        // The translation key is tried first, and the keyword fallback can only name players
        // already in the cache.
        String victim = extractTranslatableDeathVictim(message);
        if (victim == null) victim = extractCustomDeathVictim(message.getString(), knownPlayers);
        if (victim == null || victim.isBlank()) return;

        // No mostramos pantalla de muerte del propio jugador local.
        if (localName != null && localName.equalsIgnoreCase(victim)) return;

        // The time is stored before the player is resolved, so a repeat inside the window is
        // dropped even when the first card used default skin and color.
        String key = victim.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        Long prev = recentDeaths.get(key);
        if (prev != null && now - prev < DEDUP_MS) return;
        recentDeaths.put(key, now);

        // Resolver skin/equipo del jugador.
        CachedPlayer cached = resolvePlayer(mc, victim);
        // A victim found in neither the tab list nor the cache is shown with the extracted name,
        // no skin and white.
        String displayName = cached != null ? cached.name : victim;
        Object skin = cached != null ? cached.skin : null;
        int rgb = cached != null ? cached.teamRgb : 0xFFFFFF;

        OverlayController.get().showDeathCard(displayName, skin, rgb);
    }

    /**
     * Extrae el nombre de la víctima de un mensaje de muerte traducido
     * ({@code death.*}), recorriendo también los componentes hijos.
     */
    static String extractTranslatableDeathVictim(Component message) {
        // Only the first argument of a death.* key is taken as the victim, reduced by
        // cleanPlayerToken to its last name-like run. For example, an argument rendered as [Red]
        // Alex gives Alex.
        if (message.getContents() instanceof TranslatableContents tc) {
            String key = tc.getKey();
            if (key != null && key.startsWith("death.")) {
                Object[] args = tc.getArgs();
                if (args.length > 0 && args[0] != null) {
                    String arg = args[0] instanceof Component c ? c.getString() : args[0].toString();
                    String clean = cleanPlayerToken(arg);
                    if (clean != null) return clean;
                }
            }
        }
        // Siblings are searched depth-first and the first hit wins. This also runs when the root
        // has a death key but no usable name.
        for (Component sibling : message.getSiblings()) {
            String found = extractTranslatableDeathVictim(sibling);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Detecta muertes en mensajes de texto plano personalizados (sin
     * componente de traducción).
     */
    static String extractCustomDeathVictim(String plainText, Map<String, CachedPlayer> known) {
        // With no cached names there is nothing to match, so an empty cache turns this path off.
        if (plainText == null || plainText.isBlank() || known.isEmpty()) return null;
        // Ignorar mensajes de chat normales de jugadores.
        if (PLAYER_CHAT_PREFIX.matcher(plainText).find()) return null;
        String lower = plainText.toLowerCase(Locale.ROOT);

        boolean looksLikeDeath = false;
        for (String kw : DEATH_KEYWORDS) {
            if (lower.contains(kw)) { looksLikeDeath = true; break; }
        }
        if (!looksLikeDeath) return null;

        // Buscar nombres conocidos; preferir el que aparece después de
        // "mató a " (mensajes tipo "X mató a Y" → la víctima va tras el verbo).
        int matoIdx = lower.indexOf("mató a ");
        if (matoIdx < 0) matoIdx = lower.indexOf("mato a ");
        // Both verb forms are seven characters long, so the search starts right after them. In
        // alex mató a steve the verb sits at 5, the search starts at 12 and finds steve there,
        // skipping the killer.
        int searchFrom = matoIdx >= 0 ? matoIdx + 7 : 0;

        String bestName = null;
        // The name found earliest in the text wins, and on equal positions the one iterated first
        // is kept because the comparison is strict.
        int bestPos = Integer.MAX_VALUE;
        for (CachedPlayer cp : known.values()) {
            int idx = findWholeWord(lower, cp.name.toLowerCase(Locale.ROOT), searchFrom);
            if (idx >= 0 && idx < bestPos) {
                bestPos = idx;
                bestName = cp.name;
            }
        }
        return bestName;
    }

    /** Busca un nombre como palabra completa (evita "Juan" dentro de "Juanito"). */
    private static int findWholeWord(String haystack, String needle, int fromIndex) {
        // A hit that touches a name character on either side is rejected and the search resumes
        // one position later. With needle juan in juanito y juan, index 0 fails on the i, while
        // index 10 ends at the end of the string and is returned.
        int idx = haystack.indexOf(needle, fromIndex);
        while (idx >= 0) {
            boolean leftOk = idx == 0 || !isNameChar(haystack.charAt(idx - 1));
            int end = idx + needle.length();
            boolean rightOk = end >= haystack.length() || !isNameChar(haystack.charAt(end));
            if (leftOk && rightOk) return idx;
            idx = haystack.indexOf(needle, idx + 1);
        }
        return -1;
    }

    /**
     * Only ASCII letters, digits and underscore count, so accented letters, spaces and symbols all
     * act as word boundaries.
     */
    private static boolean isNameChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9') || c == '_';
    }

    private static String cleanPlayerToken(String raw) {
        if (raw == null) return null;
        // Walks every run of 2 to 16 name characters and keeps the last one, or returns null when
        // there is none.
        Matcher m = Pattern.compile("[A-Za-z0-9_]{2,16}").matcher(raw);
        String last = null;
        while (m.find()) last = m.group();
        return last;
    }

    /**
     * The live tab list is scanned first with a case-insensitive compare, and a match is returned
     * without being stored. The cache is used only when there is no connection or no live match.
     */
    private CachedPlayer resolvePlayer(Minecraft mc, String name) {
        ClientPacketListener conn = mc.getConnection();
        if (conn != null) {
            for (PlayerInfo info : conn.getOnlinePlayers()) {
                if (info == null || info.getProfile() == null) continue;
                String pName = McBridge.profileName(info.getProfile());
                if (pName != null && pName.equalsIgnoreCase(name)) {
                    return new CachedPlayer(pName, info.getSkin(),
                            McBridge.teamRgb(info.getTeam()), System.currentTimeMillis());
                }
            }
        }
        return knownPlayers.get(name.toLowerCase(Locale.ROOT));
    }

    /** Jugador visto en la tablist, con su skin y color de equipo. */
    record CachedPlayer(String name, Object skin, int teamRgb, long seenAtMs) {}
}
