// Stand-in for authlib's GameProfile (the real one cannot be had here): a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
