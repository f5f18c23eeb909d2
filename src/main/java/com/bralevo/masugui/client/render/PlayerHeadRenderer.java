package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.texture.RemoteTextureManager;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.PlayerHead;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders {@link PlayerHead} elements by drawing the player's skin texture as
 * a 2D face (front layer) with the hat overlay (outer layer).
 * Supports tooltip on hover showing the player name.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerHeadRenderer implements ElementRenderer {

    /**
     * Fallback when neither the player list nor a skin URL gives a texture.
     */
    private static final ResourceLocation STEVE_SKIN =
            new ResourceLocation("textures/entity/steve.png");

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        PlayerHead head = (PlayerHead) element;
        float opacity = head.opacity();
        int x = guiLeft + head.x();
        int y = guiTop + head.y();
        int size = head.size();

        ResourceLocation skinTexture = getSkinTexture(head);

        // The (1, 1, 1, opacity) colour is set only below full opacity and put back to (1, 1, 1,
        // 1) after drawing, so later draws are not faded.
        if (opacity < 1.0F) {
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, opacity);
        }

        drawFace(poseStack, skinTexture, x, y, size);

        if (opacity < 1.0F) {
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Draws the face and hat layers of a player skin.
     * <p>
     * Skin UV coordinates (64x64 texture):
     * <ul>
     *   <li>Face front: (8, 8) - 8x8 region</li>
     *   <li>Hat overlay: (40, 8) - 8x8 region</li>
     * </ul>
     */
    public static void drawFace(PoseStack poseStack, ResourceLocation skinTexture, float x, float y, int size) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, skinTexture);
        RenderSystem.m_69478_();

        Matrix4f matrix = poseStack.m_85850_().m_85861_();

        // Draw face layer (8, 8) region
        drawSkinPart(matrix, x, y, size, 8, 8);
        // Draw hat layer (40, 8) - overlay on top
        drawSkinPart(matrix, x, y, size, 40, 8);

        RenderSystem.m_69461_();
    }

    /**
     * Draws a single part of the skin texture at the given screen position.
     *
     * @param u UV x offset in the skin texture (8 for face, 40 for hat)
     * @param v UV y offset in the skin texture (always 8)
     */
    private static void drawSkinPart(Matrix4f matrix, float x, float y, int size, float u, float v) {
        // Pixel offsets become 0..1 texture units on a 64-wide skin. The face (8, 8) maps to u
        // 0.125..0.25 and v 0.125..0.25, the hat (40, 8) to u 0.625..0.75.
        float u0 = u / 64.0F;
        float v0 = v / 64.0F;
        float u1 = (u + 8.0F) / 64.0F;
        float v1 = (v + 8.0F) / 64.0F;

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // Corners go bottom-left, bottom-right, top-right, top-left, with v1 on the bottom row so
        // the face is upright.
        buffer.m_85982_(matrix, x, y + size, 0).m_7421_(u0, v1).m_5752_();
        buffer.m_85982_(matrix, x + size, y + size, 0).m_7421_(u1, v1).m_5752_();
        buffer.m_85982_(matrix, x + size, y, 0).m_7421_(u1, v0).m_5752_();
        buffer.m_85982_(matrix, x, y, 0).m_7421_(u0, v0).m_5752_();

        Tesselator.m_85913_().m_85914_();
    }

    /**
     * Resolves the skin texture for a player. Checks the online player list first
     * for the current server-assigned skin, then falls back to a remote texture
     * loaded from the skin URL, and finally to the default Steve skin.
     */
    private ResourceLocation getSkinTexture(PlayerHead head) {
        // A null UUID skips the player list lookup. So does a null result from the lookup source,
        // and the code falls through to the URL.
        UUID playerUuid = head.playerUuid();
        if (playerUuid != null) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91403_() != null) {
                PlayerInfo playerInfo = mc.m_91403_().m_104949_(playerUuid);
                if (playerInfo != null) {
                    return playerInfo.m_105337_();
                }
            }
        }
        String skinUrl = head.skinUrl();
        // Null or empty URLs skip the remote lookup. A null resolve result falls back to the
        // default skin.
        if (skinUrl != null && !skinUrl.isEmpty()) {
            ResourceLocation resolved = RemoteTextureManager.resolve(skinUrl);
            if (resolved != null) {
                return resolved;
            }
        }
        return STEVE_SKIN;
    }

    /**
     * Returns the best available skin texture for a game profile.
     * Priority: server-assigned → textures property → default skin.
     *
     * @param profile the game profile to resolve the skin for
     * @return a skin texture ResourceLocation
     */
    public static ResourceLocation skinFor(GameProfile profile) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (profile.getId() != null && minecraft.m_91403_() != null) {
            PlayerInfo playerInfo = minecraft.m_91403_().m_104949_(profile.getId());
            if (playerInfo != null) {
                return playerInfo.m_105337_();
            }
        }
        // Without a listed player, the profile's own skin texture is used when it has one.
        MinecraftProfileTexture skin = minecraft.m_91109_().m_118815_(profile).get(MinecraftProfileTexture.Type.SKIN);
        if (skin != null) {
            return minecraft.m_91109_().m_118825_(skin, MinecraftProfileTexture.Type.SKIN);
        }
        // The default skin is picked by profile id, or by a UUID computed from the name when the
        // id is null.
        UUID defaultSkinId = profile.getId() != null ? profile.getId() : Player.m_36283_(profile.getName());
        return DefaultPlayerSkin.m_118627_(defaultSkinId);
    }

    @Override
    public List<Component> getTooltip(GuiElement element, int mouseX, int mouseY, int guiLeft, int guiTop) {
        PlayerHead head = (PlayerHead) element;
        // An empty player name gives no tooltip (null).
        if (!head.playerName().isEmpty()) {
            return List.of(new TextComponent(head.playerName()));
        }
        return null;
    }
}
