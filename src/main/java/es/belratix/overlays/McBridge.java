/*
 * Collects the direct calls into Minecraft client classes behind static helpers, so the overlay
 * code can pass the GUI graphics object around as a plain Object and cast it only here. Textures
 * in the espectral namespace are built once per path and cached. Registry lookups return only the
 * path part of an identifier. Packet helpers read kill, title and advancement data, and a
 * recursive font check and a UI sound player serve the overlay controller. Several helpers return
 * a neutral value (null, an empty string, white, an empty list, or nothing happens) when game
 * state or input is missing.
 */
package es.belratix.overlays;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

public final class McBridge {

    /**
     * Maps each texture path to its Identifier. computeIfAbsent on a ConcurrentHashMap stays
     * atomic even if it is called from more than one thread, and each path is mapped only once.
     */
    private static final Map<String, Identifier> TEX_CACHE = new ConcurrentHashMap<>();

    private McBridge() {
    }

    /**
     * Turns a path such as textures/font/spark.png into espectral:textures/font/spark.png,
     * creating the Identifier on first use and reusing it afterwards.
     */
    private static Identifier tex(String path) {
        return TEX_CACHE.computeIfAbsent(path, p -> Identifier.fromNamespaceAndPath("espectral", p));
    }

    /**
     * Returns false while the GUI or HUD object is absent, so a missing HUD counts as shown.
     */
    public static boolean isHudHidden(Minecraft mc) {
        return mc.gui != null && mc.gui.hud != null && mc.gui.hud.isHidden();
    }

    /**
     * gfx must be a GuiGraphicsExtractor, or the cast throws ClassCastException; the same holds
     * for every helper here that takes gfx.
     */
    public static int guiWidth(Object gfx) {
        return ((GuiGraphicsExtractor) gfx).guiWidth();
    }

    public static int guiHeight(Object gfx) {
        return ((GuiGraphicsExtractor) gfx).guiHeight();
    }

    /**
     * Draws the whole texture (UV 0 to 1 on both axes) stretched into the rectangle from x,y to
     * x+w,y+h. For example, x=10 and w=64 covers columns 10 to 74.
     */
    public static void blitFull(Object gfx, String texturePath, int x, int y, int w, int h) {
        Identifier id = tex(texturePath);
        ((GuiGraphicsExtractor) gfx).blit(id, x, y, x + w, y + h, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public static void drawText(Object gfx, Font font, String text, int x, int y, int argb, boolean shadow) {
        ((GuiGraphicsExtractor) gfx).text(font, text, x, y, argb, shadow);
    }

    /**
     * Does nothing when skin is not a PlayerSkin, null included.
     */
    public static void drawPlayerFace(Object gfx, Object skin, int x, int y, int size) {
        if (skin instanceof PlayerSkin ps) {
            PlayerFaceExtractor.extractRenderState((GuiGraphicsExtractor) gfx, ps, x, y, size);
        }
    }

    /**
     * Each link in the chain is checked, so a message sent before the chat exists is dropped
     * instead of failing.
     */
    public static void addChat(Minecraft mc, Component line) {
        if (mc == null || mc.gui == null || mc.gui.hud == null || mc.gui.hud.getChat() == null) {
            return;
        }
        mc.gui.hud.getChat().addClientSystemMessage(line);
    }

    public static String profileName(GameProfile profile) {
        return profile == null ? null : profile.name();
    }

    /**
     * Returns the team colour as 0xRRGGBB, or white 0xFFFFFF when there is no team or the team has
     * no colour.
     */
    public static int teamRgb(PlayerTeam team) {
        if (team == null) {
            return 0xFFFFFF;
        }
        return team.getColor().map(TeamColor::rgb).orElse(0xFFFFFF);
    }

    public static int minY(ClientLevel level) {
        return level.getMinY();
    }

    public static int maxY(ClientLevel level) {
        return level.getMaxY();
    }

    /**
     * Keeps only the path, so minecraft:stone gives stone; returns null when the registry yields
     * no key.
     */
    public static String blockPath(Block block) {
        Identifier key = BuiltInRegistries.BLOCK.getKey(block);
        return key == null ? null : key.getPath();
    }

    public static String itemPath(ItemStack stack) {
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key == null ? null : key.getPath();
    }

    public static String entityTypePath(Entity entity) {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return key == null ? null : key.getPath();
    }

    /**
     * Returns an empty string, not null, when the biome holder has no registry key.
     */
    public static String biomePath(ClientLevel level, BlockPos pos) {
        Holder<Biome> holder = level.getBiome(pos);
        return holder.unwrapKey().map(k -> k.identifier().getPath()).orElse("");
    }

    /**
     * True only when the stack carries a potion other than water, mundane, thick or awkward. A
     * stack with no potion contents, or contents with no potion, gives false.
     */
    public static boolean isBrewedPotion(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) {
            return false;
        }
        Holder<Potion> p = contents.potion().get();
        return !p.equals(Potions.WATER)
            && !p.equals(Potions.MUNDANE)
            && !p.equals(Potions.THICK)
            && !p.equals(Potions.AWKWARD);
    }

    /**
     * Lists, as namespace:path strings, every advancement in the packet whose progress is done. A
     * reset packet, or one with showAdvancements false, gives an empty list, and null progress
     * entries are skipped.
     */
    public static List<String> completedAdvancements(ClientboundUpdateAdvancementsPacket packet) {
        if (packet.shouldReset() || !packet.showAdvancements()) {
            return List.of();
        }

        List<String> out = new ArrayList<>();
        for (Map.Entry<Identifier, AdvancementProgress> entry : packet.progress().entrySet()) {
            if (entry.getValue() != null && entry.getValue().isDone()) {
                out.add(entry.getKey().toString());
            }
        }
        return out;
    }

    public static int combatKillPlayerId(ClientboundPlayerCombatKillPacket packet) {
        return packet.playerId();
    }

    public static Component combatKillMessage(ClientboundPlayerCombatKillPacket packet) {
        return packet.message();
    }

    public static Component titleText(ClientboundSetTitleTextPacket packet) {
        return packet.text();
    }

    public static Component subtitleText(ClientboundSetSubtitleTextPacket packet) {
        return packet.text();
    }

    /**
     * Checks the component's own style font first, then each sibling depth-first, and returns at
     * the first match. The font id is compared as text with espectral:overlay.
     */
    public static boolean usesEspectralOverlayFont(Component component) {
        Style style = component.getStyle();
        if (style != null && style.getFont() != null && "espectral:overlay".equals(style.getFont().toString())) {
            return true;
        }

        for (Component sibling : component.getSiblings()) {
            if (usesEspectralOverlayFont(sibling)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a client or sound manager. The key is looked up in the minecraft
     * namespace. If the registry has no such event, a variable-range event is built from the id so
     * the UI instance always gets a SoundEvent.
     */
    public static void playUiSound(String soundKey, float pitch, float volume) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getSoundManager() == null) {
            return;
        }

        Identifier id = Identifier.fromNamespaceAndPath("minecraft", soundKey);
        SoundEvent ev = BuiltInRegistries.SOUND_EVENT.getValue(id);
        if (ev == null) {
            ev = SoundEvent.createVariableRangeEvent(id);
        }
        mc.getSoundManager().play(SimpleSoundInstance.forUI(ev, pitch, volume));
    }
}
