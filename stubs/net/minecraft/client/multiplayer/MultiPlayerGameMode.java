// Stand-in for Minecraft's client game mode: the local player's game type.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public final class MultiPlayerGameMode {
    /**
     * Set directly here; the game updates it from server packets.
     */
    public GameType mode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return mode;
    }
}
