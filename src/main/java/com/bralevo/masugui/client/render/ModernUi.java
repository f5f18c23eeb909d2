package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.layout.DrawnText;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Primitivas visuais reutilizáveis (retângulos, textos alinhados/recortados, ícones de item em
 * tamanhos customizados) compartilhadas entre as GUIs.
 */
@OnlyIn(Dist.CLIENT)
public final class ModernUi {

    public static final int WINDOW_BG = -233565164;
    public static final int BORDER = -13421773;
    public static final int HEADER_BG = -15000805;
    public static final int SEPARATOR = -14013910;
    public static final int PANEL_BG = -15198184;
    public static final int SECTION_BG = -14671840;
    public static final int ROW_ALT = -15263977;
    public static final int FIELD_BG = -15724528;
    public static final int FIELD_BORDER = -12961222;
    public static final int TEXT = -1;
    public static final int TEXT_DIM = -5592406;
    public static final int TEXT_MUTED = -8947849;
    public static final int TEXT_LABEL = -7829368;
    public static final int GOOD = -11141291;
    public static final int TEXT_HEIGHT = 8;

    /** Alinhamento horizontal relativo ao âncora X passado. */
    public enum Align {
        LEFT,
        RIGHT,
        CENTER
    }

    /** Indireção fina para estilizar a linha final antes de desenhá-la. */
    @FunctionalInterface
    public interface LineStyler {
        FormattedCharSequence style(FormattedCharSequence line, float originX, float originY);
    }

    private ModernUi() {
    }

    // --- Cor ambiente do painel --------------------------------------------------------------

    /** Cor de destaque atual (estado do cliente). */
    public static int accent() {
        return ClientGuiState.accent();
    }

    /** Clareia/escurece um ARGB preservando o alfa. */
    public static int tint(int argb, float factor) {
        // >>> keeps alpha as 0..255 unsigned. Channels above 255 are capped: 200 × 1.5 = 300
        // becomes 255, while 128 × 1.5 becomes 192.
        int a = argb >>> 24;
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Garante alfa opaco em um RGB (0 → fallback). */
    public static int opaque(int rgb, int fallback) {
        // 0 counts as unset, so pure black yields fallback. Any incoming alpha bits are forced to
        // FF.
        return rgb == 0 ? fallback : (0xFF000000 | rgb);
    }

    // --- Retângulos ---------------------------------------------------------------------------

    public static void fill(PoseStack poseStack, int x1, int y1, int x2, int y2, int argb) {
        GuiComponent.m_93172_(poseStack, x1, y1, x2, y2, argb);
    }

    /** Moldura de 1px (quatro faixas) com a cor dada. */
    public static void outline(PoseStack poseStack, int x1, int y1, int x2, int y2, int argb) {
        // Covers [x1,x2)×[y1,y2). Corners are painted twice, so a translucent colour shows heavier
        // corners.
        fill(poseStack, x1, y1, x2, y1 + 1, argb); // topo
        fill(poseStack, x1, y2 - 1, x2, y2, argb); // base
        fill(poseStack, x1, y1, x1 + 1, y2, argb); // esquerda
        fill(poseStack, x2 - 1, y1, x2, y2, argb); // direita
    }

    // --- Textos -------------------------------------------------------------------------------

    /** Texto simples (sem recorte) na escala dada, sem sombra. */
    public static void text(PoseStack poseStack, Font font, Component text, float x, float y, int argb,
            float scale) {
        drawText(poseStack, font, text, x, y, 0, Align.LEFT, argb, scale, false);
    }

    /** Texto recortado com ".." quando ultrapassa a largura disponível na escala dada. */
    public static void fitText(PoseStack poseStack, Font font, Component text, float x, float y,
            int maxWidth, int argb, float scale) {
        drawText(poseStack, font, text, x, y, maxWidth, Align.LEFT, argb, scale, false);
    }

    /** Como {@link #fitText}, com {@code x} como borda direita (alinhamento à direita). */
    public static void fitTextRight(PoseStack poseStack, Font font, Component text, float right, float y,
            int maxWidth, int argb, float scale) {
        drawText(poseStack, font, text, right, y, maxWidth, Align.RIGHT, argb, scale, false);
    }

    /** Como {@link #fitText}, com {@code x} como centro. */
    public static void fitTextCentered(PoseStack poseStack, Font font, Component text, float centerX,
            float y, int maxWidth, int argb, float scale) {
        drawText(poseStack, font, text, centerX, y, maxWidth, Align.CENTER, argb, scale, false);
    }

    /** Texto alinhado à direita sem recorte. */
    public static void textRight(PoseStack poseStack, Font font, Component text, float right, float y,
            int argb, float scale) {
        drawText(poseStack, font, text, right, y, 0, Align.RIGHT, argb, scale, false);
    }

    /** Texto centralizado sem recorte. */
    public static void textCentered(PoseStack poseStack, Font font, Component text, float centerX, float y,
            int argb, float scale) {
        drawText(poseStack, font, text, centerX, y, 0, Align.CENTER, argb, scale, false);
    }

    /**
     * Texto com alinhamento configurável: recorta para caber em {@code maxWidth} (quando > 0) e ancora
     * pela borda certa. {@link #fitText}/{@link #fitTextRight}/{@link #fitTextCentered} são atalhos
     * dele (sem sombra).
     */
    public static void drawText(PoseStack poseStack, Font font, Component text, float anchorX, float y,
            int maxWidth, Align align, int argb, float scale, boolean shadow) {
        drawText(poseStack, font, text, anchorX, y, maxWidth, align, argb, scale, shadow, (line, lineX, lineY) -> line);
    }

    /** Forma completa, com estilização da linha final pelo {@link LineStyler}. */
    public static void drawText(PoseStack poseStack, Font font, Component text, float anchorX, float y,
            int maxWidth, Align align, int argb, float scale, boolean shadow, LineStyler styler) {
        // maxWidth is in screen pixels; dividing by scale gives unscaled font width. For example,
        // 60 at scale 0.5 fits to 120.
        Component drawn = maxWidth > 0 ? fit(font, text, (int) (maxWidth / scale)) : text;
        // The scaled width drives alignment and the recorded bounds.
        float width = font.m_92852_(drawn) * scale;
        float x = switch (align) {
            case LEFT -> anchorX;
            case RIGHT -> anchorX - width;
            case CENTER -> anchorX - width / 2.0f;
        };
        DrawnText.record(x, y, width, ModernUi.TEXT_HEIGHT * scale,
                text, drawn != text);
        // Translate first, then scale, so scaling pivots on the text's own origin. The push and
        // pop keep both transforms from leaking to later draws.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, 0);
        if (scale != 1.0f) {
            poseStack.m_85841_(scale, scale, 1.0f);
        }
        // The styler receives the screen-space origin, not the 0,0 used after translating.
        FormattedCharSequence line = styler.style(drawn.m_7532_(), x, y);
        if (shadow) {
            font.m_92744_(poseStack, line, 0, 0, argb);
        } else {
            font.m_92877_(poseStack, line, 0, 0, argb);
        }
        poseStack.m_85849_();
    }

    /** Trunca com ".." para caber em {@code maxWidth}, preservando o estilo. */
    public static Component fit(Font font, Component text, int maxWidth) {
        if (font.m_92852_(text) <= maxWidth) {
            return text;
        }
        String base = text.getString();
        // Drops one char per pass and stops at one char, even if that plus ".." still exceeds
        // maxWidth. getString flattens child components into a single string.
        while (base.length() > 1 && font.m_92895_(base + "..") > maxWidth) {
            base = base.substring(0, base.length() - 1);
        }
        return new TextComponent(base + "..").m_130948_(text.m_7383_());
    }

    // --- Ícones de item -----------------------------------------------------------------------

    /**
     * Desenha o ícone de um item no tamanho visual {@code size} (px), com contagem e durabilidade
     * opcionais. O modelo padrão é 16px; o scale da matriz de model-view o ajusta ao tamanho pedido.
     */
    public static void item(PoseStack poseStack, ItemStack stack, float x, float y, float size,
            boolean decorate) {
        // Returns before any push, so the stack stays balanced.
        if (stack.m_41619_()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Position and scale go onto modelView; the poseStack argument is never touched here.
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85837_(x, y, 0);
        // The model is 16px. For example, size 12 gives scale 0.75.
        float scale = size / 16.0f;
        modelView.m_85841_(scale, scale, 1.0f);
        // Called after the push-and-scale and again after the pop; keep both calls if the
        // transforms change.
        RenderSystem.m_157182_();
        mc.m_91291_().m_115203_(stack, 0, 0);
        if (decorate) {
            mc.m_91291_().m_115169_(mc.f_91062_, stack, 0, 0);
        }
        modelView.m_85849_();
        RenderSystem.m_157182_();
    }

    /** Ponto dentro da caixa (borda esquerda/superior inclusa, direita/inferior exclusa) — base do hit-testing. */
    public static boolean inside(double mouseX, double mouseY, int x1, int y1, int x2, int y2) {
        // Half-open bounds mean two boxes sharing an edge never both match one point.
        return mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;
    }
}
