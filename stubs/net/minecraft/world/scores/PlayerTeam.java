// Stand-in for Minecraft's scoreboard team: its colour, if any.
package net.minecraft.world.scores;

import java.util.Optional;

public record PlayerTeam(TeamColor color) {
    public Optional<TeamColor> getColor() {
        return Optional.ofNullable(color);
    }
}
