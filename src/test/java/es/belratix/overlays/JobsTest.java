/*
 * Drives the mod end to end through Play. Each test types lines into standard.Client (join, tick,
 * item, render, /eov commands and so on) and then looks in the printed output for sounds, drawn
 * textures, chat lines and the /eov status text. Checks match substrings, and after() narrows a
 * check to what followed a given line, so the order of lines in each script matters. Settings go
 * into the config file before each run and are read back with Play.settings().
 */
package es.belratix.overlays;

import static es.belratix.overlays.Play.after;
import static es.belratix.overlays.Play.lacks;
import static es.belratix.overlays.Play.run;
import static es.belratix.overlays.Play.shows;

import org.junit.jupiter.api.Test;

/** One test a job of shared/JOBS.md, through the stand-in client with the mod loaded by its hooks. */
class JobsTest {

    /**
     * Status line of a freshly joined, active session: no ribbons out of 21 and Ironman not lost.
     * Tests match it to prove that a state was reset or never changed.
     */
    private static final String STATUS = "Estado: ACTIVO | Cintas en sesión: 0/21 | Ironman: intacto";
    /**
     * Exact line the diamond ribbon prints, pitch and volume included. Its absence proves the
     * diamond was not awarded.
     */
    private static final String DIAMOND_SOUND = "[sound] minecraft:entity.player.levelup pitch 1.0 volume 0.6";

    @Test
    void settingsAreCreatedWhenMissingReadWhenPresentAndLogged() throws Exception {
        Play.run();
        // null deletes the config file, so this start has to create it. The log shows the
        // defaults, and settings() then reads the file the mod wrote.
        String out = Play.withSettings(null);
        shows(out, "initialized (enabled=true, autoPauseOnEspectral=true)");
        shows(Play.settings(), "\"enabled\": true", "\"soundsEnabled\": true", "\"autoPauseOnEspectral\": true");
        shows(Play.withSettings("{\"enabled\": false}"), "initialized (enabled=false, autoPauseOnEspectral=true)");
    }

    @Test
    void statusBareEovAndLongNameShowStateAndAreNotSent() throws Exception {
        String out = run("join play.example.org", "/eov status", "/eov", "/espectraloverlays");
        for (String line : new String[] {"/eov status", "/eov", "/espectraloverlays"}) {
            shows(after(out, line), STATUS, "Comandos: /eov reset | /eov toggle | /eov sounds");
        }
        // standin.Client prints "[server]" for anything really sent, so none of the three commands
        // left the client.
        lacks(out, "[server]");
    }

    @Test
    void resetClearsOverlaysAndRearmsRibbons() throws Exception {
        String out = run("join play.example.org", "item 0 diamond", "dimension the_nether", "tick", "/eov status",
                "/eov reset", "render", "/eov status");
        // after() takes the last "/eov status", the one after the reset, so this proves the count
        // went back to zero. The check below finds the 1/21 printed before it.
        shows(after(out, "/eov status"), STATUS);
        lacks(after(out, "/eov reset"), "[blit]");
        // Before the reset only the Nether ribbon counts: the diamond put in before the first tick
        // is not awarded.
        shows(out, "Cintas en sesión: 1/21");
    }

    @Test
    void toggleFlipsSavesClearsAndStopsDetection() throws Exception {
        String out = run("join play.example.org", "/eov test mace", "/eov toggle", "render", "item 0 diamond",
                "tick 10", "advancements minecraft:nether/find_bastion", "/eov status");
        shows(out, "Espectral Overlays: DESACTIVADO", "Estado: DESACTIVADO | Cintas en sesión: 0/21");
        // Nothing after the toggle draws or plays. The mace preview was cleared, and the diamond
        // and the bastion advancement award nothing, which the 0/21 in the status confirms.
        lacks(after(out, "/eov toggle"), "[blit]", "[sound]");
        shows(Play.settings(), "\"enabled\": false");
        // Starting from a saved enabled=false, a single toggle turns the mod on, so the flag
        // really comes from the file.
        String back = Play.withSettings("{\"enabled\": false}", "join play.example.org", "/eov toggle");
        shows(after(back, "/eov toggle"), "Espectral Overlays: ACTIVADO");
    }

    @Test
    void soundsFlipIsSavedAndSilencesOverlays() throws Exception {
        String out = run("join play.example.org", "/eov sounds", "/eov test diamond", "/eov test elim");
        shows(out, "Sonidos de overlays: SILENCIADOS", "Probando cinta: diamond", "Probando pantalla ELIMINADO.");
        // Previews still run with sounds off, but no "[sound]" line appears anywhere in the run.
        lacks(out, "[sound]");
        shows(Play.settings(), "\"soundsEnabled\": false");
    }

    @Test
    void testPreviewsShowEvenWhenDisabled() throws Exception {
        String out = run("join play.example.org", "/eov toggle", "/eov test Heavy-Core", "render", "/eov test dragon",
                "/eov test", "/eov test muerte", "/eov test eliminado", "tick 30", "render");
        // "Heavy-Core" is matched with case ignored and the dash read as an underscore. The
        // preview draws its texture and plays its sound although the mod is off.
        shows(after(out, "/eov test Heavy-Core"), "ribbon_heavy_core_tip.png", "block.heavy_core.place");
        // A bare "/eov test" previews ancient_city, while "muerte" and "eliminado" bring up the
        // death card and the elimination screen.
        shows(out, "Cinta desconocida: 'dragon'", "Probando cinta: ancient_city",
                "Probando tarjeta de muerte con tu skin (Player).", "Probando pantalla ELIMINADO.");
        // after() picks the last render, 30 ticks on, which still draws the card's face and the
        // elimination lettering.
        shows(after(out, "render"), "[face] skins/Player", "textures/font/elim.png");
    }

    @Test
    void unknownSubcommandShowsHelpAndOtherCommandsGoToTheServer() throws Exception {
        String out = run("join play.example.org", "/eov whatever", "/gamemode creative");
        // The unknown subcommand is answered with the help text and is not sent on; /gamemode,
        // which is not the mod's, reaches the server.
        shows(out, "/eov status — ver estado actual", "[server] /gamemode creative");
        lacks(out, "[server] /eov");
    }

    @Test
    void dimensionsAwardNetherAndEnd() throws Exception {
        String out = run("join play.example.org", "dimension the_nether", "tick", "render", "dimension the_end",
                "tick 90");
        shows(after(out, "render"), "ribbon_nether_tip.png");
        // The End ribbon waits behind the Nether one. Its sound shows up only after "tick 90",
        // matching the 90-tick handover that RulesTest checks.
        shows(after(out, "tick 90"), "block.end_portal_frame.fill");
    }

    @Test
    void itemsObtainedAfterTheBaselineAwardOnce() throws Exception {
        String out = run("join play.example.org", "item 0 diamond", "/eov reset", "item 1 elytra",
                "item 2 potion water", "item 3 potion swiftness", "item 4 bow enchanted", "tick 5", "tick 300");
        // Everything put in after the reset awards, each sound coming out as the queue hands over
        // during the 305 ticks. The diamond held at the reset belongs to the baseline and never
        // plays.
        shows(out, "item.armor.equip_elytra", "block.brewing_stand.brew", "block.enchantment_table.use");
        lacks(out, DIAMOND_SOUND);
    }

    @Test
    void villageIsFoundByBlocksWithAVillagerNearby() throws Exception {
        String village = "fill -4 62 -4 4 62 4 dirt_path";
        // Path blocks alone are not enough, even given 60 ticks. One villager at 3,64,3 inside the
        // patch makes the ribbon appear within 45.
        lacks(run("join play.example.org", village, "tick 60"), "entity.villager.celebrate");
        shows(run("join play.example.org", village, "entity villager 3 64 3", "tick 45"), "entity.villager.celebrate");
    }

    @Test
    void completedAdvancementsAwardTheirRibbons() throws Exception {
        String out = run("join play.example.org", "advancements minecraft:nether/find_bastion minecraft:story/root");
        // The packet holds two completed advancements; the bastion one brings its ribbon's piglin
        // sound.
        shows(after(out, "advancements"), "entity.piglin.admiring_item");
    }

    @Test
    void firstRealDamageInSurvivalLosesIronman() throws Exception {
        // 41 ticks gets past the join grace (RulesTest shows 39 ticks plus one still inside it),
        // so the drop to health 19 then loses Ironman.
        String out = run("join play.example.org", "tick 41", "health 19", "tick", "render", "/eov status");
        shows(out, "ribbon_damage_tip.png", "Ironman: perdido");
        // In creative the same drop leaves the status as it was.
        shows(run("join play.example.org", "mode creative", "tick 41", "health 10", "tick", "/eov status"), STATUS);
    }

    @Test
    void localDeathShowsTheBannerAndRespawnStartsAfresh() throws Exception {
        String out = run("join play.example.org", "dimension the_nether", "tick", "killed Player was slain by Zombie",
                "render", "respawn", "/eov status");
        // The combat-kill message is shown quoted on the banner, together with the flash texture
        // and the anchor sound.
        shows(after(out, "killed"), "block.respawn_anchor.deplete", "elim_flash.png", "\"Player was slain by Zombie\"");
        shows(after(out, "respawn"), STATUS);
        // Health reaching 0 with no kill packet still plays item.trident.thunder.
        shows(run("join play.example.org", "health 0", "tick"), "item.trident.thunder");
    }

    @Test
    void deathMessagesAboutOtherPlayersShowCards() throws Exception {
        String out = run("join play.example.org", "tab Alex 0000AA", "tab Bob", "tick",
                "translate death.attack.mob Alex minecraft:zombie", "translate death.attack.mob Alex minecraft:zombie",
                "system <Bob> Alex died", "translate death.fell.accident.generic Player", "tick 30", "render",
                "system Bob fell from a high place", "tick 45", "tick 25", "render");
        // Alex's tab colour 0000AA is lifted to A5A5E1 and drawn with FF alpha. A repeat and the
        // "<Bob> Alex died" chat line come in before this render.
        shows(after(out, "tick 30"), "[face] skins/Alex", "[text] \"Alex\" at 201,60 colour #FFA5A5E1");
        shows(after(out, "system Bob"), "[face] skins/Bob", "[text] \"Bob\"");
        // By the render after "tick 45" Alex's card has ended. Bob's card came from a plain-text
        // death matched against his tab-list name.
        lacks(after(out, "tick 45"), "\"Alex\"");
    }

    @Test
    void espectralServersPauseUntilLeft() throws Exception {
        String out = run("join mc.alpha-server.example:25565", "/eov status", "leave", "tick", "join play.example.org",
                "/eov status", "subtitle font=espectral:overlay hola", "item 0 diamond", "tick 10", "/eov status");
        // Leaving ends the pause: the second join shows the plain active status.
        shows(out, "Estado: PAUSADO (servidor Espectral detectado)", STATUS);
        lacks(out, DIAMOND_SOUND);
        // After the subtitle in the espectral:overlay font no status reads ACTIVO, so the pause
        // lasts for the rest of the run.
        lacks(after(out, "subtitle"), "ACTIVO");
        String titled = run("join play.example.org", "title hola", "/eov status", "title font=espectral:overlay hola",
                "/eov status");
        // A title in the plain font does not pause; the same text in that font does.
        shows(after(titled, "title hola"), "ACTIVO");
        shows(after(titled, "title font"), "PAUSADO");
    }

    @Test
    void hudDrawsOverlaysWithTheirTexturesUnlessHidden() throws Exception {
        String out = run("join play.example.org", "/eov test diamond", "/eov test death", "/eov test elim", "tick 24",
                "render", "hud hide", "render");
        shows(out, "ribbon_diamond_tail.png", "sword_right.png", "shield.png", "name_banner.png", "elim.png",
                "\"Vista previa de eliminación\"");
        // The graphics class marks any texture the resources lack as "MISSING TEXTURE", so this
        // proves every texture drawn is packaged.
        lacks(out, "MISSING");
        // With the HUD hidden, a render draws nothing at all.
        lacks(after(out, "hud hide"), "[blit]");
    }

    @Test
    void leavingClearsEverythingAndJoiningStartsFresh() throws Exception {
        String out = run("join play.example.org", "dimension the_nether", "tick", "/eov test elim", "leave", "tick",
                "join play.example.org", "render", "/eov status");
        // after() starts at the second join, so the Nether ribbon and the elimination screen from
        // before the leave must both be gone.
        lacks(after(out, "join play.example.org"), "[blit]");
        shows(after(out, "join play.example.org"), STATUS);
    }
}
