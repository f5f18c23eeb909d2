// Stand-in for Minecraft 1.18.2's Font: every character 6 px wide, lines 9 px; drawn text goes to DrawnTextLog.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /** lineHeight. */
    public final int f_92710_ = 9;

    private record StyledChar(Style style, int codePoint) {
    }

    /** width of a string. */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width of a text. */
    public int m_92852_(FormattedText text) {
        return styledChars(text).size() * CHAR_WIDTH;
    }

    /** width of a character sequence. */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** plainSubstrByWidth: the longest start of the string that fits maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int count = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth) / CHAR_WIDTH);
        return text.substring(0, text.offsetByCodePoints(0, count));
    }

    /** substrByWidth: the longest start of the text that fits maxWidth, styles kept. */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        List<StyledChar> chars = styledChars(text);
        return component(chars.subList(0, Math.min(chars.size(), Math.max(0, maxWidth) / CHAR_WIDTH)));
    }

    /**
     * split: wraps to maxWidth at spaces (the space at a break is dropped), breaks inside words
     * longer than a line, and at newlines. Empty text gives one empty line.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<StyledChar> chars = styledChars(text);
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        do {
            int end = start;
            int lastSpace = -1;
            while (end < chars.size() && chars.get(end).codePoint() != '\n' && end - start < perLine) {
                if (chars.get(end).codePoint() == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            int next = end;
            if (end < chars.size()) {
                int stop = chars.get(end).codePoint();
                if (stop == '\n' || stop == ' ') {
                    next = end + 1;
                } else if (lastSpace > start) {
                    end = lastSpace;
                    next = lastSpace + 1;
                }
            }
            lines.add(sequence(List.copyOf(chars.subList(start, end))));
            start = next;
        } while (start < chars.size());
        return lines;
    }

    /** draw a string; returns the x after it. */
    public int m_92883_(PoseStack pose, String text, float x, float y, int color) {
        return draw(pose, text, x, y, color);
    }

    /** draw a component. */
    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(pose, plain(text), x, y, color);
    }

    /** draw a character sequence. */
    public int m_92877_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return draw(pose, plain(text), x, y, color);
    }

    /** drawShadow of a character sequence. */
    public int m_92744_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return draw(pose, plain(text), x, y, color) + 1;
    }

    /** drawShadow of a string. */
    public int m_92750_(PoseStack pose, String text, float x, float y, int color) {
        return draw(pose, text, x, y, color) + 1;
    }

    /** drawShadow of a component. */
    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(pose, plain(text), x, y, color) + 1;
    }

    private int draw(PoseStack pose, String text, float x, float y, int color) {
        DrawnTextLog.text(pose, text, x, y, color);
        return (int) x + m_92895_(text);
    }

    private static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }

    private static String plain(FormattedText text) {
        StringBuilder builder = new StringBuilder();
        styledChars(text).forEach(c -> builder.appendCodePoint(c.codePoint()));
        return builder.toString();
    }

    private static List<StyledChar> styledChars(FormattedText text) {
        List<StyledChar> chars = new ArrayList<>();
        text.m_7451_((style, piece) -> {
            piece.codePoints().forEach(codePoint -> chars.add(new StyledChar(style, codePoint)));
            return Optional.empty();
        }, Style.f_131099_);
        return chars;
    }

    private static FormattedCharSequence sequence(List<StyledChar> chars) {
        return sink -> {
            for (int i = 0; i < chars.size(); i++) {
                if (!sink.m_6411_(i, chars.get(i).style(), chars.get(i).codePoint())) {
                    return false;
                }
            }
            return true;
        };
    }

    /** Consecutive characters of one style become one styled piece. */
    private static MutableComponent component(List<StyledChar> chars) {
        MutableComponent root = new TextComponent("");
        int start = 0;
        for (int i = 1; i <= chars.size(); i++) {
            if (i == chars.size() || !chars.get(i).style().equals(chars.get(start).style())) {
                StringBuilder piece = new StringBuilder();
                chars.subList(start, i).forEach(c -> piece.appendCodePoint(c.codePoint()));
                root.m_7220_(new TextComponent(piece.toString()).m_130948_(chars.get(start).style()));
                start = i;
            }
        }
        return root;
    }
}
