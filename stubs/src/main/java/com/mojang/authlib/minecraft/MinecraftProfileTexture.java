// Stand-in for Mojang authlib's MinecraftProfileTexture: the texture kinds a profile can carry.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type {
        SKIN
    }
}
