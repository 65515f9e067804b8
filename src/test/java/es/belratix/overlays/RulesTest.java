/*
 * Checks the rules the jobs rely on: ribbon key parsing, name colour blending, ribbon queue and
 * card timing, death-victim extraction, the damage grace, the enchant baseline, dimension awards,
 * server pausing and settings loading. Some tests call the mod's static helpers directly. Others
 * run standin.Client through Play and read its output.
 */
package es.belratix.overlays;

import static es.belratix.overlays.Play.after;
import static es.belratix.overlays.Play.lacks;
import static es.belratix.overlays.Play.run;
import static es.belratix.overlays.Play.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest {

    private static final String JOIN = "join play.example.org";

    @Test
    void ribbonKeysAreTrimmedLowercasedAndDashesBecomeUnderscores() {
        // Padding is trimmed, case is ignored and the dash becomes an underscore; blank, null and
        // unknown keys give null.
        assertEquals(RibbonKind.ANCIENT_CITY, RibbonKind.byKey(" Ancient-City "));
        assertNull(RibbonKind.byKey("  "));
        assertNull(RibbonKind.byKey(null));
        assertNull(RibbonKind.byKey("dragon"));
    }

    @Test
    void darkNameColoursAreBlendedTowardWhiteAndAlphaIsDropped() {
        // Pure red is lifted: its zero green and blue rise to A5 while its FF stays. FFFF55 comes
        // back unchanged, and the 0x80 alpha byte is stripped from the result.
        assertEquals(0xFFA5A5, OverlayController.readableRgb(0xFF0000));
        assertEquals(0xFFFF55, OverlayController.readableRgb(0xFFFF55));
        assertEquals(0xFFFFFF, OverlayController.readableRgb(0x80FFFFFF));
    }

    @Test
    void ribbonsQueueAtMostFourAndHandOverOnTheSameTick() throws Exception {
        String[] six = {JOIN, "/eov test diamond", "/eov test mace", "/eov test elytra", "/eov test totem",
                "/eov test brew", "/eov test heavy_core"};
        // The diamond is still showing, so at 89 ticks the mace's sound has not played.
        lacks(after(run(append(six, "tick 89")), "tick 89"), "item.mace.smash_ground");
        String out = run(append(six, "tick 90", "render", "tick 400"));
        // At tick 90 the mace takes over on the same tick the diamond ends, drawn from x 443.
        shows(after(out, "tick 90"), "item.mace.smash_ground", "ribbon_mace_tip.png at 443,");
        shows(after(out, "tick 400"), "item.armor.equip_elytra", "item.armor.equip_gold", "block.brewing_stand.brew");
        // With the diamond showing, only four more fit in the queue. heavy_core, the sixth, is
        // dropped and never plays.
        lacks(out, "block.heavy_core.place");
    }

    private static String[] append(String[] lines, String... more) {
        List<String> all = new ArrayList<>(List.of(lines));
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    @Test
    void cardsEvictTheOldestWaitingAndShortenWhileOthersWait() throws Exception {
        String[] lines = {JOIN};
        for (int i = 1; i <= 8; i++) {
            lines = append(lines, "translate death.attack.generic P" + i);
        }
        String out = run(append(lines, "tick 44", "render", "tick 25", "render"));
        // Eight deaths arrive at once; at 44 ticks P1's card is still up.
        shows(after(out, "tick 44"), "\"P1\"");
        // At 69 ticks, when a lone card would still show, P3 rather than P2 is up. P1 ended early
        // because others were waiting, and P2 was pushed out as the oldest waiting card.
        shows(after(out, "tick 25"), "\"P3\"");
        // A lone card lasts 70 ticks: drawn after 69, gone one tick later.
        String single = run(JOIN, "translate death.attack.generic Solo", "tick 69", "render", "tick 1", "render");
        shows(after(single, "tick 69"), "\"Solo\"");
        lacks(after(single, "tick 1"), "\"Solo\"");
    }

    @Test
    void eliminationFadesOutDroppingTheSpriteFirstThenEverything() throws Exception {
        String out = run(JOIN, "/eov test elim", "tick 98", "render", "tick", "render", "render 0.9");
        // Alpha bytes trace the fade: 0x33 after 98 ticks, then 0x1A one tick later with the
        // sprite already gone.
        shows(after(out, "tick 98"), "elim.png", "colour #33E8E6E1");
        // The "\n" keeps after() from matching the "tick 98" line.
        shows(after(out, "tick\n"), "colour #1AE8E6E1");
        lacks(after(out, "tick\n"), "elim.png");
        // At "render 0.9", later in that same tick, the text is gone as well.
        lacks(after(out, "render 0.9"), "[text]");
    }

    @Test
    void translatableDeathVictimIsTheLastNameTokenOfTheFirstDeathKey() {
        Component message = Component.literal("☠ ").append(Component.translatable("chat.type.text", "Alex", "hi"))
                .append(Component.translatable("death.attack.mob", "[VIP] Steve", "Zombie"));
        // The chat.type.text part is skipped because it is no death key. From "[VIP] Steve", the
        // last token is taken.
        assertEquals("Steve", DeathDetector.extractTranslatableDeathVictim(message));
        // A message with no death key gives null.
        assertNull(DeathDetector.extractTranslatableDeathVictim(Component.translatable("chat.type.text", "Steve")));
    }

    @Test
    void plainTextDeathsMatchKnownNamesAsWholeWords() {
        Map<String, DeathDetector.CachedPlayer> known = Map.of(
                "juan", new DeathDetector.CachedPlayer("Juan", null, 0, 0),
                "ana", new DeathDetector.CachedPlayer("Ana", null, 0, 0));
        // "Juanito" contains "juan" but not as a whole word, so nothing matches.
        assertNull(DeathDetector.extractCustomDeathVictim("Juanito murió", known));
        assertEquals("Juan", DeathDetector.extractCustomDeathVictim("Juanito y Juan murió", known));
        // Both names are known; Juan is returned, not the killer Ana.
        assertEquals("Juan", DeathDetector.extractCustomDeathVictim("Ana mató a Juan", known));
        // A line starting with a <name> chat prefix counts as chat and gives null.
        assertNull(DeathDetector.extractCustomDeathVictim("<Ana> Juan died lol", known));
        // A known name with no death wording gives null, and so does an empty name map.
        assertNull(DeathDetector.extractCustomDeathVictim("Juan said hello", known));
        assertNull(DeathDetector.extractCustomDeathVictim("Juan died", Map.of()));
    }

    @Test
    void aRepeatShowsAgainOnlyAfterThreeSeconds() throws Exception {
        // run leaves the singletons joined to a world, so the detector can be fed directly
        // afterwards.
        run(JOIN);
        Component death = Component.translatable("death.attack.generic", "Alex");
        DeathDetector.get().onSystemMessage(death);
        assertEquals("Alex", OverlayController.get().activeCard().victimName);
        // Clearing the card leaves the repeat guard in place, so the second identical message
        // shows nothing.
        OverlayController.get().clearAnimations();
        DeathDetector.get().onSystemMessage(death);
        assertNull(OverlayController.get().activeCard());
        // The window is measured in real time, not ticks, since no tick runs here, so the test
        // sleeps a little past three seconds.
        Thread.sleep(3_100);
        DeathDetector.get().onSystemMessage(death);
        assertEquals("Alex", OverlayController.get().activeCard().victimName);
    }

    @Test
    void damageDuringTheJoinGraceDoesNotCount() throws Exception {
        // 39 ticks, then the damage, then one more tick: the damage is seen on the 40th tick,
        // still inside the grace.
        shows(run(JOIN, "tick 39", "health 19", "tick", "/eov status"), "Ironman: intacto");
    }

    @Test
    void enchantBaselineFollowsTheCountDown() throws Exception {
        String out = run(JOIN, "item 0 bow enchanted", "item 1 book enchanted", "/eov reset", "item 1 air", "tick 5",
                "item 1 book enchanted", "tick 5");
        // After the reset the baseline is two enchanted items. Removing the book lowers it to one,
        // so putting the book back counts as new.
        shows(after(out, "item 1 book enchanted"), "block.enchantment_table.use");
        // An enchanted item already held at the reset never awards.
        lacks(run(JOIN, "item 0 bow enchanted", "/eov reset", "tick 5"), "block.enchantment_table.use");
    }

    @Test
    void leavingTheNetherOrEnteringAnotherDimensionAwardsNothing() throws Exception {
        String out = run(JOIN, "dimension minecraft:moon", "tick", "/eov status", "dimension the_nether", "tick",
                "dimension overworld", "tick", "/eov status");
        // The unknown minecraft:moon leaves the count at 0. The final status, taken after
        // returning to the overworld, still reads 1 from the Nether alone.
        shows(out, "Cintas en sesión: 0/21");
        shows(after(out, "dimension the_nether"), "Cintas en sesión: 1/21");
    }

    @Test
    void onlyTheKnownDomainsAndTheirSubdomainsPause() throws Exception {
        // Case is ignored in the host, so Beta-Network.example pauses.
        shows(run("join Beta-Network.example", "/eov status"), "PAUSADO");
        // A subdomain with a port still pauses.
        shows(run("join play.alpha-server.example:25565", "/eov status"), "PAUSADO");
        // The domain must end the host, after a dot or as the whole of it.
        // alpha-server.example.net and notalpha-server.example both stay active.
        shows(run("join alpha-server.example.net", "/eov status"), "ACTIVO");
        shows(run("join notalpha-server.example", "/eov status"), "ACTIVO");
    }

    @Test
    void emptySettingsKeepTheDefaultsAndBrokenOnesWarn() throws Exception {
        run();
        // An empty file behaves like a missing one: no warning and the defaults.
        String empty = Play.withSettings("", JOIN, "/eov status");
        lacks(empty, "Could not load config");
        shows(empty, "initialized (enabled=true, autoPauseOnEspectral=true)");
        // Truncated JSON logs a warning and falls back to all the defaults.
        String broken = Play.withSettings("{\"enabled\": fal", JOIN, "/eov status");
        shows(broken, "WARN espectral-overlays - Could not load config",
                "initialized (enabled=true, autoPauseOnEspectral=true)");
    }
}
