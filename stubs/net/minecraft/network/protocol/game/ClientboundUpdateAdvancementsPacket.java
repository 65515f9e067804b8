// Stand-in for Minecraft's advancements packet: the progress of each advancement it names.
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public record ClientboundUpdateAdvancementsPacket(boolean shouldReset, Map<Identifier, AdvancementProgress> progress,
        boolean showAdvancements) {
}
