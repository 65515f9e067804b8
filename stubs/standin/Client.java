// Stand-in client (Minecraft itself cannot be had here): starts the mod through standin.Loader, then reads
// lines from the file named on the command line, or from standard input, and runs them one at a time. A line
// starting with / is a command the player types; the others set the scene or stand for what a server sends
// (README.md lists them). What the game shows is printed as it happens.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

public final class Client {
    private static int nextEntityId = 2;

    private Client() {
    }

    public static void main(String[] args) throws Exception {
        // The mod's log goes with the rest of the output, at info even under mvn -q.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            run(in);
        }
    }

    public static void run(BufferedReader in) throws Exception {
        Minecraft mc = new Minecraft();
        Loader.start();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(mc, line, line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
    }

    private static void step(Minecraft mc, String line, String[] w) {
        if (line.startsWith("/")) {
            connection(mc).sendCommand(line.substring(1));
            return;
        }
        switch (w[0]) {
            case "join" -> {
                mc.currentServer = new ServerData(w[1]);
                mc.connection = new ClientPacketListener();
                // The login packet is built here with the player as entity 1; in the game it comes
                // from the server.
                mc.connection.handleLogin(new ClientboundLoginPacket(1, w.length > 2 ? w[2] : "Player"));
            }
            case "leave" -> {
                // Fields are cleared directly; the game does this while disconnecting.
                mc.player = null;
                mc.level = null;
                mc.gameMode = null;
                mc.connection = null;
                mc.currentServer = null;
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    mc.tick();
                }
            }
            case "render" -> {
                float partial = w.length > 1 ? Float.parseFloat(w[1]) : 0f;
                // A fixed screen size and a constant partial tick, where the game uses the window
                // and its timer.
                mc.gui.render(new GuiGraphicsExtractor(427, 240), runsNormally -> partial);
            }
            case "hud" -> mc.gui.hud.hidden = w[1].equals("hide");
            case "health" -> player(mc).health = Float.parseFloat(w[1]);
            case "mode" -> {
                player(mc);
                // Set locally; in the game the server sends the game mode.
                mc.gameMode.mode = GameType.valueOf(w[1].toUpperCase(Locale.ROOT));
            }
            case "dimension" -> {
                player(mc);
                // A new level is made locally; in the game the server sends the dimension change.
                mc.level = new ClientLevel(new ResourceKey<>(Identifier.parse(w[1])));
            }
            case "biome" -> level(mc).biome = Holder.of(Identifier.parse(w[1]), null);
            case "pos" -> {
                LocalPlayer player = player(mc);
                player.x = Double.parseDouble(w[1]);
                player.y = Double.parseDouble(w[2]);
                player.z = Double.parseDouble(w[3]);
            }
            case "block" -> fill(level(mc), w, 1, 1, w[4]);
            case "fill" -> fill(level(mc), w, 1, 4, w[7]);
            case "entity" -> {
                Entity entity = new Entity(BuiltInRegistries.ENTITY_TYPE.getOrRegister(Identifier.parse(w[1]), EntityType::new),
                        nextEntityId++);
                entity.x = Double.parseDouble(w[2]);
                entity.y = Double.parseDouble(w[3]);
                entity.z = Double.parseDouble(w[4]);
                level(mc).entities.add(entity);
            }
            case "item" -> player(mc).getInventory().setItem(Integer.parseInt(w[1]), stack(w));
            case "tab" -> {
                PlayerTeam team = w.length > 2 ? new PlayerTeam(new TeamColor(Integer.parseInt(w[2], 16))) : null;
                // The id follows from the name as in offline mode and the skin name is built from
                // it; the game gets both from the server.
                connection(mc).addPlayer(new PlayerInfo(PlayerInfo.profile(w[1]), new PlayerSkin("skins/" + w[1]), team));
            }
            case "system" -> mc.chatListener.handleSystemMessage(Component.literal(rest(line)), false);
            case "translate" -> mc.chatListener.handleSystemMessage(
                    Component.translatable(w[1], (Object[]) Arrays.copyOfRange(w, 2, w.length)), false);
            case "title", "subtitle" -> {
                String text = rest(line);
                Style style = Style.EMPTY;
                if (w.length > 1 && w[1].startsWith("font=")) {
                    style = new Style(Identifier.parse(w[1].substring(5)));
                    text = rest(text);
                }
                Component component = Component.literal(text).withStyle(style);
                if (w[0].equals("title")) {
                    connection(mc).setTitleText(new ClientboundSetTitleTextPacket(component));
                } else {
                    connection(mc).setSubtitleText(new ClientboundSetSubtitleTextPacket(component));
                }
            }
            case "advancements" -> {
                Map<Identifier, AdvancementProgress> progress = new LinkedHashMap<>();
                for (int i = 1; i < w.length; i++) {
                    progress.put(Identifier.parse(w[i]), new AdvancementProgress(true));
                }
                connection(mc).handleUpdateAdvancementsPacket(new ClientboundUpdateAdvancementsPacket(false, progress, true));
            }
            case "killed" -> connection(mc).handlePlayerCombatKill(
                    new ClientboundPlayerCombatKillPacket(player(mc).getId(), Component.literal(rest(line))));
            case "respawn" -> player(mc).respawn();
            default -> System.out.println("[unknown line, skipped] " + line);
        }
    }

    /** Words from..from+2 and to..to+2 are the corners of the box. */
    private static void fill(ClientLevel level, String[] w, int from, int to, String id) {
        Block block = BuiltInRegistries.BLOCK.getOrRegister(Identifier.parse(id), Block::new);
        int[] a = {Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2])};
        int[] b = {Integer.parseInt(w[to]), Integer.parseInt(w[to + 1]), Integer.parseInt(w[to + 2])};
        for (int x = Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++) {
            for (int y = Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++) {
                for (int z = Math.min(a[2], b[2]); z <= Math.max(a[2], b[2]); z++) {
                    level.blocks.put(new BlockPos(x, y, z), block);
                }
            }
        }
    }

    /** item SLOT ID [enchanted], item SLOT potion NAME, or item SLOT air to empty the slot. */
    private static ItemStack stack(String[] w) {
        if (w[2].equals("air")) {
            return ItemStack.EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getOrRegister(Identifier.parse(w[2]), Item::new);
        ItemStack stack = new ItemStack(item, w.length > 3 && w[3].equals("enchanted"));
        if (w[2].endsWith("potion") && w.length > 3) {
            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Potions.byName(w[3]))));
        }
        return stack;
    }

    private static String rest(String line) {
        String[] parts = line.strip().split("\\s+", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    private static LocalPlayer player(Minecraft mc) {
        if (mc.player == null) {
            throw new IllegalStateException("not in a world: join a server first");
        }
        return mc.player;
    }

    private static ClientLevel level(Minecraft mc) {
        player(mc);
        return mc.level;
    }

    private static ClientPacketListener connection(Minecraft mc) {
        player(mc);
        return mc.connection;
    }
}
