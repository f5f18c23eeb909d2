// Stand-in for Minecraft 1.18.2's NbtUtils: only the members this mod calls.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** readGameProfile: "Name" and "Id" of a skull owner tag; null when it has neither. */
    public static GameProfile m_129228_(CompoundTag tag) {
        String name = tag.m_128425_("Name", Tag.TAG_STRING) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        if (name == null && id == null) {
            return null;
        }
        return new GameProfile(id, name);
    }
}
