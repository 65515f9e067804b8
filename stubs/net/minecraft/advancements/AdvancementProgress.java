// Stand-in for Minecraft's AdvancementProgress: whether an advancement is completed.
package net.minecraft.advancements;

public record AdvancementProgress(boolean isDone) {
}
