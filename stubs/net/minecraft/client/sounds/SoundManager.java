// Stand-in for Minecraft's sound manager: each sound played becomes a line on standard output.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("[sound] " + sound.sound().location() + " pitch " + sound.pitch() + " volume " + sound.volume());
    }
}
