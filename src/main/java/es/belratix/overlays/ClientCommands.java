/*
 * Handles the mod's client-side /eov command and its alias /espectraloverlays.
 * handleOutgoingCommand parses the raw text and picks a subcommand: status, reset, toggle, sounds,
 * test, or help for anything else. It then tells the caller whether to keep the command from
 * reaching the server. Toggles flip fields on the shared OverlaysConfig and save at once, while
 * reset and previews go through the shared OverlayController. Every reply is built by say, which
 * puts a gold mod prefix in front before posting to local chat.
 */
package es.belratix.overlays;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Comandos locales del mod ({@code /eov}). Las respuestas se muestran en el
 * chat local mediante {@link McBridge#addChat}.
 */
public final class ClientCommands {

    private ClientCommands() {}

    /**
     * Intercepta comandos salientes {@code /eov} o {@code /espectraloverlays}.
     *
     * @return true si el comando debe cancelarse (no enviarse al server)
     */
    public static boolean handleOutgoingCommand(String rawCommand) {
        if (rawCommand == null) return false;
        String cmd = rawCommand.trim();
        if (cmd.startsWith("/")) cmd = cmd.substring(1).trim();
        // A blank command splits into one empty token, which fails the root check below and
        // returns false.
        String[] parts = cmd.split("\\s+");
        if (parts.length == 0) return false;
        String root = parts[0].toLowerCase(Locale.ROOT);
        // Only the root word is compared, case-insensitively, so any other command returns false
        // and goes to the server untouched.
        if (!root.equals("eov") && !root.equals("espectraloverlays")) return false;

        Minecraft mc = Minecraft.getInstance();
        // A bare /eov behaves like /eov status.
        String sub = parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "status";

        switch (sub) {
            case "status" -> showStatus(mc);
            case "reset" -> {
                OverlayController.get().resetSession(mc);
                say(mc, "Sesión reiniciada (cintas e Ironman listos para una nueva partida).",
                        ChatFormatting.GREEN);
            }
            case "toggle" -> {
                OverlaysConfig cfg = OverlaysConfig.get();
                // The flag is saved right after flipping so the choice is kept, and turning
                // overlays off also clears animations already playing.
                cfg.enabled = !cfg.enabled;
                cfg.save();
                if (!cfg.enabled) OverlayController.get().clearAnimations();
                say(mc, "Espectral Overlays: " + (cfg.enabled ? "ACTIVADO" : "DESACTIVADO"),
                        cfg.enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
            }
            case "sounds" -> {
                OverlaysConfig cfg = OverlaysConfig.get();
                cfg.soundsEnabled = !cfg.soundsEnabled;
                cfg.save();
                say(mc, "Sonidos de overlays: " + (cfg.soundsEnabled ? "ACTIVADOS" : "SILENCIADOS"),
                        ChatFormatting.GOLD);
            }
            // The third token keeps its typed case so an unknown-key reply can echo it exactly,
            // and it defaults to ancient_city when missing.
            case "test" -> handleTest(mc, parts.length > 2 ? parts[2] : "ancient_city");
            default -> showHelp(mc);
        }
        // Reached for every /eov root, including unknown subcommands that only showed help, so
        // none of them is sent to the server.
        return true;
    }

    /**
     * Death and elimination previews are matched first, in English or Spanish. Any other target is
     * looked up with RibbonKind.byKey, and a null result is answered with example keys instead of
     * a preview.
     */
    private static void handleTest(Minecraft mc, String target) {
        String t = target.toLowerCase(Locale.ROOT);
        if (t.equals("death") || t.equals("muerte")) {
            // Falls back to the name Steve and a null skin when there is no player, profile,
            // connection or tab-list entry, so the preview can still be shown.
            String name = mc.player != null && mc.player.getGameProfile() != null
                    ? McBridge.profileName(mc.player.getGameProfile()) : "Steve";
            Object skin = null;
            if (mc.getConnection() != null && mc.player != null) {
                PlayerInfo info = mc.getConnection().getPlayerInfo(mc.player.getUUID());
                if (info != null) skin = info.getSkin();
            }
            OverlayController.get().showDeathCard(name, skin, 0x55FFFF, true);
            say(mc, "Probando tarjeta de muerte con tu skin (" + name + ").", ChatFormatting.AQUA);
            return;
        }
        if (t.equals("elim") || t.equals("eliminado")) {
            OverlayController.get().showElimination(Component.literal("Vista previa de eliminación"), true);
            say(mc, "Probando pantalla ELIMINADO.", ChatFormatting.RED);
            return;
        }
        RibbonKind kind = RibbonKind.byKey(t);
        if (kind == null) {
            say(mc, "Cinta desconocida: '" + target
                            + "'. Ejemplos: damage, ancient_city, diamond, bastion, death, elim.",
                    ChatFormatting.YELLOW);
            return;
        }
        OverlayController.get().showRibbon(kind, true);
        say(mc, "Probando cinta: " + kind.key(), ChatFormatting.GOLD);
    }

    private static void showStatus(Minecraft mc) {
        OverlaysConfig cfg = OverlaysConfig.get();
        OverlayController ctrl = OverlayController.get();
        // Disabled takes priority over paused: when enabled is false the pause state is not
        // checked.
        String state = !cfg.enabled ? "DESACTIVADO"
                : ctrl.isPausedForServer() ? "PAUSADO (servidor Espectral detectado)" : "ACTIVO";
        String ironman = DiscoveryDetector.get().hasLostIronman() ? "perdido" : "intacto";
        // The session ribbon count is shown against a fixed total of 21.
        say(mc, "Estado: " + state + " | Cintas en sesión: "
                + DiscoveryDetector.get().seenCount() + "/21"
                + " | Ironman: " + ironman, ChatFormatting.GOLD);
        say(mc, "Comandos: /eov reset | /eov toggle | /eov sounds | /eov test <cinta|death|elim>",
                ChatFormatting.GRAY);
    }

    private static void showHelp(Minecraft mc) {
        say(mc, "/eov status — ver estado actual", ChatFormatting.GOLD);
        say(mc, "/eov reset — reiniciar cintas e Ironman para nueva partida", ChatFormatting.GOLD);
        say(mc, "/eov toggle — activar o desactivar overlays", ChatFormatting.GOLD);
        say(mc, "/eov sounds — activar o silenciar sonidos", ChatFormatting.GOLD);
        say(mc, "/eov test <damage|ancient_city|diamond|...|death|elim> — vista previa",
                ChatFormatting.GOLD);
    }

    /**
     * The prefix is always gold and the text is appended with its own style, so only the part
     * after the prefix changes color.
     */
    private static void say(Minecraft mc, String text, ChatFormatting color) {
        Component msg = Component.literal("[Espectral Overlays] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(text).withStyle(color));
        McBridge.addChat(mc, msg);
    }
}
