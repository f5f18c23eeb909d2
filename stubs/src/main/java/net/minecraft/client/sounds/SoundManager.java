// Stand-in for Minecraft 1.18.2's SoundManager: plays nothing, records what was played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    /** play. */
    public synchronized void m_120367_(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** Host: the sounds played so far, oldest first. */
    public synchronized List<SimpleSoundInstance> played() {
        return List.copyOf(played);
    }
}
