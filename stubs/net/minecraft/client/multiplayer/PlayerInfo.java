// Stand-in for Minecraft's tab list entry: a player's profile, skin and team.
package net.minecraft.client.multiplayer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

public final class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;
    /**
     * Fixed at construction; the game looks the team up on the scoreboard.
     */
    private final PlayerTeam team;

    public PlayerInfo(GameProfile profile, PlayerSkin skin, PlayerTeam team) {
        this.profile = profile;
        this.skin = skin;
        this.team = team;
    }

    /** An offline-mode profile: the id follows from the name. */
    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    public PlayerTeam getTeam() {
        return team;
    }
}
