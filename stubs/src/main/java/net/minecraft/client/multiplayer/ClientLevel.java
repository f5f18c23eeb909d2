// Stand-in for Minecraft 1.18.2's ClientLevel: the mod only checks whether one is loaded.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
