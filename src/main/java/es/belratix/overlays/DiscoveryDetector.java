package es.belratix.overlays;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

/**
 * Per-session detector for the discovery ribbons. Tracks what this player has found so far and, the
 * instant a qualifying event happens, asks the {@link OverlayController} to show a short ribbon. Once per kind
 * per session.
 *
 * <p>Sources of discoveries:
 * <ul>
 *   <li><b>Dimensions</b> — Nether, the End (dimension transitions each tick);</li>
 *   <li><b>World landmarks</b> — characterizing blocks in a sampled area around the player: deepslate/reinforced
 *       deepslate (Ancient City), nether brick (Nether fortress), gilded blackstone (Bastion),
 *       copper bulb / tuff brick / trial spawner (Trial chambers), stone bricks + iron bars + bookshelf + end
 *       portal frame (Stronghold), dark oak planks + carpet (Woodland Mansion), prismarine bricks + sea lantern
 *       (Ocean Monument), purpur (End City), terracotta + sandstone (Desert Pyramid), bells + paths (Village).</li>
 *   <li><b>Server advancements</b> — completed entries of the vanilla trees
 *       ({@link McBridge#completedAdvancements}).</li>
 *   <li><b>Held items</b> — inventory scans (Elytra, totem, mace, netherite, diamond, heavy core, brewed potion,
 *       new enchanted items).</li>
 *   <li><b>Damage / death</b> — first real damage in survival (Ironman loss), and the elimination overlay on
 *       death.</li>
 * </ul>
 */
public final class DiscoveryDetector {

    /**
     * Ticks to skip after joining/respawning before counting damage or scanning structures, so a stale health
     * value right after a join can't fire a false Ironman loss.
     */
    private static final int JOIN_GRACE_TICKS = 40;

    /** Ticks between inventory scans — cheap, but no need every tick. */
    private static final int INVENTORY_SCAN_INTERVAL = 5;

    /**
     * Structure scans run every 15 ticks, and only after the join grace period. The first scan
     * lands on tick 45, the first multiple of 15 above 40, then 60, 75, and so on.
     */
    private static final int STRUCTURE_SCAN_INTERVAL = 15;

    /**
     * Single shared instance. All session state lives here, so every caller sees the same
     * seen-set.
     */
    private static final DiscoveryDetector INSTANCE = new DiscoveryDetector();

    /** Kinds already celebrated this session. */
    private final Set<RibbonKind> seen = EnumSet.noneOf(RibbonKind.class);

    /**
     * Counts ticks with a loaded world since the last clear(). A respawn restarts it, so the grace
     * period applies again.
     */
    private int sessionTicks;
    /**
     * A value of -1 means no reading yet. The damage check requires lastHealth > 0, so the first
     * reading after a clear never counts as damage.
     */
    private float lastHealth = -1f;
    /**
     * Lets the elimination overlay fire once per death instead of on every tick at zero health.
     */
    private boolean wasAlive = true;

    /**
     * Whether the held-item baseline has been taken this session. Items already held at that point are recorded
     * as seen without awarding a ribbon, so only items obtained afterwards count as found.
     */
    private boolean inventorySnapshotted;

    /** How many enchanted items the player held at the baseline snapshot; an increase means Enchant found. */
    private int baselineEnchantedItems;

    /** How many kinds the baseline put in the seen-set; they were held before, not achieved this session. */
    private int baselineKinds;

    /**
     * Null until the first ticked level, so the first tick only records the dimension and never
     * awards Nether or End.
     */
    private ResourceKey<Level> lastDimension;

    private DiscoveryDetector() {
    }

    public static DiscoveryDetector get() {
        return INSTANCE;
    }

    /** Number of ribbon kinds achieved this session. */
    public int seenCount() {
        return seen.size() - baselineKinds;
    }

    /** Whether the Ironman-loss ribbon has fired at least once this session. */
    public boolean hasLostIronman() {
        return seen.contains(RibbonKind.DAMAGE);
    }

    /** Full reset: clears the seen-set and all session state, including the held-item baseline. */
    public void clear() {
        seen.clear();
        sessionTicks = 0;
        lastHealth = -1f;
        wasAlive = true;
        inventorySnapshotted = false;
        baselineEnchantedItems = 0;
        baselineKinds = 0;
        lastDimension = null;
    }

    /**
     * Full re-arm for a fresh session: clear the seen-set and, when a player and level are present, seed the
     * health, dimension and held-item baseline from the current state.
     */
    public void resetSession(Minecraft mc) {
        // Clear first, so the seeded values are not wiped by the reset.
        clear();
        if (mc != null && mc.player != null && mc.level != null) {
            lastHealth = mc.player.getHealth();
            // If reset while already dead, wasAlive starts false. No elimination overlay follows,
            // and the session resets again once health returns.
            wasAlive = lastHealth > 0f;
            lastDimension = mc.level.dimension();
            // Taking the baseline here means items held at reset are marked found without a
            // ribbon.
            snapshotInitialInventory(mc.player);
        }
    }

    /** Respawn: starts a fresh session, same as {@link #resetSession}. */
    public void onRespawn(Minecraft mc) {
        resetSession(mc);
    }

    /** Per-tick evaluation; no-ops until a world is loaded. */
    public void onTick(Minecraft mc) {
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) {
            return;
        }
        sessionTicks++;

        // When no baseline was seeded, for example after a bare clear(), it is taken on the 10th
        // ticked frame. Inventory scans wait for it.
        if (!inventorySnapshotted && sessionTicks >= 10) {
            snapshotInitialInventory(player);
        }

        // Dimension transitions award the Nether/End ribbons; they never reset the seen-set.
        ResourceKey<Level> dim = level.dimension();
        // Only a change between two known dimensions counts. Leaving the Nether for the Overworld
        // awards nothing.
        if (lastDimension != null && !lastDimension.equals(dim)) {
            if (Level.NETHER.equals(dim)) {
                award(RibbonKind.NETHER);
            } else if (Level.END.equals(dim)) {
                award(RibbonKind.END);
            }
        }
        lastDimension = dim;

        // Runs every tick, including during grace, so health and death tracking stay current. The
        // grace rule is applied inside.
        checkFirstRealDamage(mc, player);
        if (inventorySnapshotted && sessionTicks % INVENTORY_SCAN_INTERVAL == 0) scanInventory(player);
        if (sessionTicks > JOIN_GRACE_TICKS && sessionTicks % STRUCTURE_SCAN_INTERVAL == 0) {
            scanStructures(player, level);
        }
    }

    /**
     * Ironman-loss ribbon = first real damage while in SURVIVAL or ADVENTURE mode: a health drop of about 1 or
     * more after the join grace period. On death the elimination overlay is shown (if none is active); when
     * health comes back after a death, the session is reset.
     */
    private void checkFirstRealDamage(Minecraft mc, LocalPlayer player) {
        float health = player.getHealth();
        if (health <= 0f) {
            if (wasAlive) {
                wasAlive = false;
                if (OverlayController.get().activeElimination() == null) {
                    // Null is passed here, and the call is skipped when an elimination is already
                    // active, so an existing one is not replaced.
                    OverlayController.get().showElimination(null);
                }
            }
            // Pinning 0 keeps lastHealth from holding a pre-death value.
            lastHealth = 0f;
            return;
        }
        // Health back above 0 after a death: respawned.
        if (!wasAlive) {
            // This wipes the seen-set, so after a death every ribbon can fire again. Returning
            // skips comparing the new health against the death.
            resetSession(mc);
            return;
        }
        // With no game mode available, the player is treated as in survival.
        GameType mode = mc.gameMode == null ? GameType.SURVIVAL : mc.gameMode.getPlayerMode();
        boolean survivalLike = (mode == GameType.SURVIVAL || mode == GameType.ADVENTURE);
        // The 0.99 threshold absorbs float rounding. A drop from 20.0 to 19.0 awards the ribbon,
        // while 20.0 to 19.5 does not.
        if (survivalLike
                && sessionTicks > JOIN_GRACE_TICKS
                && lastHealth > 0f && (lastHealth - health) >= 0.99f) {
            award(RibbonKind.DAMAGE);
        }
        // Updated in every mode, so switching from creative never compares against a stale value.
        lastHealth = health;
    }

    /**
     * Baseline scan of the session: item kinds already held are marked as seen without showing a ribbon, and the
     * number of enchanted items is recorded.
     */
    private void snapshotInitialInventory(LocalPlayer player) {
        // Set before the loop, so an empty inventory still counts as a taken baseline.
        inventorySnapshotted = true;
        int enchanted = 0;
        for (int i = 0, n = player.getInventory().getContainerSize(); i < n; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Recorded as already found, without a ribbon.
            RibbonKind itemRibbon = ribbonForItem(stack);
            if (itemRibbon != null) {
                // Added directly rather than through award(), so no ribbon is shown.
                if (seen.add(itemRibbon)) baselineKinds++;
            }
            if (stack.isEnchanted()) {
                enchanted++;
            }
        }
        baselineEnchantedItems = enchanted;
    }

    /**
     * Checks the inventory for discovery items (Elytra, totem of undying, mace, netherite ingot, diamond, heavy
     * core, brewed potion) and awards Enchant when more enchanted items are held than at the baseline. The
     * baseline follows the count down when enchanted items are lost.
     */
    private void scanInventory(LocalPlayer player) {
        int enchanted = 0;
        for (int i = 0, n = player.getInventory().getContainerSize(); i < n; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            RibbonKind kind = ribbonForItem(stack);
            if (kind != null) {
                award(kind);
            }
            if (stack.isEnchanted()) {
                enchanted++;
            }
        }
        // Only the first increase shows a ribbon, because award() ignores kinds already seen.
        if (enchanted > baselineEnchantedItems) {
            award(RibbonKind.ENCHANT);
        }
        // Example: baseline 3, one enchanted item dropped, so the baseline becomes 2. Picking it
        // back up makes 3 > 2 and awards Enchant.
        if (enchanted < baselineEnchantedItems) {
            baselineEnchantedItems = enchanted;
        }
    }

    /** Maps a single stack to its ribbon kind, or null. Potions count only when actually brewed. */
    private static RibbonKind ribbonForItem(ItemStack stack) {
        String path = McBridge.itemPath(stack);
        // Stacks without a resolvable path never map to a ribbon.
        if (path == null) {
            return null;
        }
        return switch (path) {
            case "elytra" -> RibbonKind.ELYTRA;
            case "totem_of_undying" -> RibbonKind.TOTEM;
            case "mace" -> RibbonKind.MACE;
            case "netherite_ingot" -> RibbonKind.NETHERITE;
            case "diamond" -> RibbonKind.DIAMOND;
            case "heavy_core" -> RibbonKind.HEAVY_CORE;
            case "potion", "splash_potion", "lingering_potion" ->
                // An empty/water bottle doesn't count; only a brewed potion does.
                McBridge.isBrewedPotion(stack) ? RibbonKind.BREW : null;
            default -> null;
        };
    }

    /**
     * Server-authoritative discoveries: reads the advancement packet and maps the completed
     * vanilla advancements to ribbons via {@link #ribbonForAdvancement}.
     */
    public void onAdvancementsPacket(ClientboundUpdateAdvancementsPacket packet) {
        if (packet == null || !OverlayController.get().isActive()) {
            return;
        }
        // Repeated or overlapping packets are harmless: award() shows each kind once, even when an
        // inventory or dimension check already found it.
        for (String advId : McBridge.completedAdvancements(packet)) {
            RibbonKind kind = ribbonForAdvancement(advId);
            if (kind != null) {
                award(kind);
            }
        }
    }

    /** Vanilla advancement id -> discovery ribbon; null when not a discovery. */
    static RibbonKind ribbonForAdvancement(String id) {
        return switch (id) {
            case "minecraft:nether/find_fortress" -> RibbonKind.FORTRESS;
            case "minecraft:nether/find_bastion" -> RibbonKind.BASTION;
            case "minecraft:adventure/minecraft_trials_edition" -> RibbonKind.TRIAL_CHAMBERS;
            case "minecraft:story/follow_ender_eye" -> RibbonKind.STRONGHOLD;
            case "minecraft:end/find_end_city" -> RibbonKind.END_CITY;
            case "minecraft:story/enter_the_nether" -> RibbonKind.NETHER;
            case "minecraft:story/enter_the_end" -> RibbonKind.END;
            case "minecraft:story/mine_diamond" -> RibbonKind.DIAMOND;
            case "minecraft:nether/brew_potion" -> RibbonKind.BREW;
            case "minecraft:story/enchant_item" -> RibbonKind.ENCHANT;
            case "minecraft:adventure/totem_of_undying" -> RibbonKind.TOTEM;
            case "minecraft:end/elytra" -> RibbonKind.ELYTRA;
            default -> null;
        };
    }

    /**
     * Discovery of landmarks by block signature in an area around the player (±12 horizontally, -8..+10
     * vertically, every second block). Unmistakable blocks fire on one hit; broader sets need a threshold of
     * matching blocks, sometimes backed by a nearby entity. Only landmarks plausible in the current dimension,
     * height and biome and not yet found are evaluated.
     */
    private void scanStructures(LocalPlayer player, ClientLevel level) {
        BlockPos origin = player.blockPosition();
        ResourceKey<Level> dim = level.dimension();
        String biomePath = McBridge.biomePath(level, origin);

        // Only evaluate landmarks plausible in the current dimension and height.
        boolean needAncient = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.ANCIENT_CITY)
                && "deep_dark".equals(biomePath);
        boolean needVillage = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.VILLAGE)
                && origin.getY() >= 48;
        boolean needTrial = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.TRIAL_CHAMBERS)
                && origin.getY() <= 20;
        boolean needStronghold = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.STRONGHOLD)
                && origin.getY() <= 45;
        boolean needMansion = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.MANSION)
                && origin.getY() >= 55 && "dark_forest".equals(biomePath);
        boolean needMonument = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.MONUMENT)
                && origin.getY() <= 68 && biomePath.contains("ocean");
        boolean needPyramid = Level.OVERWORLD.equals(dim) && !seen.contains(RibbonKind.PYRAMID)
                && origin.getY() >= 40 && "desert".equals(biomePath);
        boolean needFortress = Level.NETHER.equals(dim) && !seen.contains(RibbonKind.FORTRESS);
        boolean needBastion = Level.NETHER.equals(dim) && !seen.contains(RibbonKind.BASTION);
        boolean needEndCity = Level.END.equals(dim) && !seen.contains(RibbonKind.END_CITY);
        // Skips the block loop entirely when nothing is left to find here.
        if (!(needAncient || needVillage || needTrial || needStronghold || needMansion || needMonument
                || needPyramid || needFortress || needBastion || needEndCity)) {
            return;
        }

        int deepslateBricks = 0, ancientDecor = 0, netherBricks = 0, fortressExtra = 0,
                blackstoneBricks = 0, bastionExtra = 0, trialBlocks = 0, tuffBricks = 0,
                stoneBricks = 0, strongholdExtra = 0, darkOakPlanks = 0, mansionExtra = 0,
                prismarine = 0, seaLantern = 0, purpur = 0, endCityExtra = 0,
                orangeTerracotta = 0, chiseledSandstone = 0, villageBlocks = 0;

        int minY = McBridge.minY(level);
        int maxY = McBridge.maxY(level);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int ox = origin.getX(), oy = origin.getY(), oz = origin.getZ();
        // Sample every second block on each axis to keep the scan cheap.
        for (int dy = -8; dy <= 10; dy += 2) {
            int y = oy + dy;
            // minY is inclusive and maxY exclusive, so no read falls outside the level's height.
            if (y < minY || y >= maxY) continue;
            for (int dx = -12; dx <= 12; dx += 2) {
                for (int dz = -12; dz <= 12; dz += 2) {
                    cursor.set(ox + dx, y, oz + dz);
                    Block b = level.getBlockState(cursor).getBlock();
                    String p = McBridge.blockPath(b);
                    if (p == null) continue;

                    if (needAncient) {
                        // An unmistakable block awards immediately and ends the scan. Other
                        // landmarks partly counted in this pass get another chance on the next
                        // scan.
                        if ("reinforced_deepslate".equals(p)) { award(RibbonKind.ANCIENT_CITY); return; }
                        if ("deepslate_bricks".equals(p) || "deepslate_tiles".equals(p)
                                || "polished_deepslate".equals(p) || "chiseled_deepslate".equals(p)) deepslateBricks++;
                        else if ("gray_wool".equals(p) || "soul_lantern".equals(p) || "soul_fire".equals(p)) ancientDecor++;
                    }
                    if (needFortress) {
                        if ("nether_bricks".equals(p)) netherBricks++;
                        else if ("nether_brick_fence".equals(p) || "nether_brick_stairs".equals(p) || "nether_wart".equals(p)) fortressExtra++;
                    }
                    if (needBastion) {
                        // One gilded blackstone adds 3, which alone satisfies the bastionExtra >=
                        // 2 requirement.
                        if ("gilded_blackstone".equals(p)) bastionExtra += 3; // very characteristic
                        else if ("polished_blackstone_bricks".equals(p) || "cracked_polished_blackstone_bricks".equals(p)) blackstoneBricks++;
                        else if ("chiseled_polished_blackstone".equals(p) || "gold_block".equals(p) || "chain".equals(p) || "iron_chain".equals(p)) bastionExtra++;
                    }
                    if (needTrial) {
                        if ("trial_spawner".equals(p) || "vault".equals(p)) { award(RibbonKind.TRIAL_CHAMBERS); return; } // unmistakable block
                        // The suffix match also counts weathered and waxed variants, such as
                        // exposed_copper_bulb.
                        if (p.endsWith("copper_bulb") || p.endsWith("copper_grate")) trialBlocks++;
                        else if ("tuff_bricks".equals(p) || "chiseled_tuff_bricks".equals(p)) tuffBricks++;
                    }
                    if (needStronghold) {
                        if ("end_portal_frame".equals(p)) { award(RibbonKind.STRONGHOLD); return; }
                        if ("stone_bricks".equals(p) || "mossy_stone_bricks".equals(p) || "cracked_stone_bricks".equals(p)) stoneBricks++;
                        else if ("iron_bars".equals(p) || "iron_door".equals(p) || "bookshelf".equals(p)) strongholdExtra++;
                    }
                    if (needMansion) {
                        if ("dark_oak_planks".equals(p)) darkOakPlanks++;
                        else if ("birch_planks".equals(p) || "cobblestone".equals(p) || "red_carpet".equals(p) || "white_carpet".equals(p)) mansionExtra++;
                    }
                    if (needMonument) {
                        if ("prismarine_bricks".equals(p) || "dark_prismarine".equals(p) || "prismarine".equals(p)) prismarine++;
                        else if ("sea_lantern".equals(p)) seaLantern++;
                    }
                    if (needEndCity) {
                        if ("purpur_block".equals(p) || "purpur_pillar".equals(p)) purpur++;
                        else if ("end_rod".equals(p) || "magenta_stained_glass".equals(p)) endCityExtra++;
                    }
                    if (needPyramid) {
                        if ("orange_terracotta".equals(p) || "blue_terracotta".equals(p)) orangeTerracotta++;
                        else if ("chiseled_sandstone".equals(p) || "cut_sandstone".equals(p)) chiseledSandstone++;
                    }
                    // Villages need matching blocks and a villager nearby, since path and
                    // workstation blocks also occur outside villages.
                    if (needVillage && (
                            "bell".equals(p) || "dirt_path".equals(p) || "hay_block".equals(p)
                                    || "composter".equals(p) || "lectern".equals(p) || "blast_furnace".equals(p)
                                    || "smoker".equals(p) || "cartography_table".equals(p)
                                    || "fletching_table".equals(p) || "stonecutter".equals(p)
                    )) villageBlocks++;
                }
            }
        }

        if (needAncient && deepslateBricks >= 6 && ancientDecor >= 1) award(RibbonKind.ANCIENT_CITY);
        if (needFortress && netherBricks >= 6 && fortressExtra >= 1) award(RibbonKind.FORTRESS);
        if (needBastion && blackstoneBricks >= 6 && bastionExtra >= 2) award(RibbonKind.BASTION);
        if (needTrial && trialBlocks >= 2 && tuffBricks >= 4) award(RibbonKind.TRIAL_CHAMBERS);
        if (needStronghold && stoneBricks >= 10 && strongholdExtra >= 2) award(RibbonKind.STRONGHOLD);
        if (needPyramid && orangeTerracotta >= 2 && chiseledSandstone >= 4) award(RibbonKind.PYRAMID);
        // Some landmarks can rely on their typical mobs nearby when the block pattern isn't conclusive.
        if (needMonument && prismarine >= 8 && (seaLantern >= 1 || hasNearbyEntity(level, origin, 24, "guardian", "elder_guardian"))) {
            award(RibbonKind.MONUMENT);
        }
        if (needEndCity && purpur >= 6 && (endCityExtra >= 1 || hasNearbyEntity(level, origin, 24, "shulker"))) {
            award(RibbonKind.END_CITY);
        }
        if (needMansion && darkOakPlanks >= 10 && (mansionExtra >= 6 || hasNearbyEntity(level, origin, 24, "vindicator", "evoker"))) {
            award(RibbonKind.MANSION);
        }
        if (needVillage && villageBlocks >= 2 && hasNearbyEntity(level, origin, 24, "villager")) {
            award(RibbonKind.VILLAGE);
        }
    }

    /**
     * The search area is a cube, not a sphere: the origin block inflated by the radius, 49 blocks
     * wide for radius 24. Only entities the client currently renders are checked, by feet
     * position.
     */
    private static boolean hasNearbyEntity(ClientLevel level, BlockPos origin, double radius, String... typePaths) {
        AABB box = new AABB(origin).inflate(radius);
        for (Entity entity : level.entitiesForRendering()) {
            if (!box.contains(entity.position())) continue;
            String p = McBridge.entityTypePath(entity);
            for (String target : typePaths) if (target.equals(p)) return true;
        }
        return false;
    }

    /**
     * EnumSet.add returns false for a kind already present, so each ribbon shows at most once
     * until the next clear.
     */
    private void award(RibbonKind kind) {
        if (seen.add(kind)) {
            OverlayController.get().showRibbon(kind);
        }
    }
}
