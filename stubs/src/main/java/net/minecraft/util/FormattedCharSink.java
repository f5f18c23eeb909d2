// Stand-in for Minecraft 1.18.2's FormattedCharSink: receives the characters of a FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: one code point at an index with its style; false stops the sequence. */
    boolean m_6411_(int index, Style style, int codePoint);
}
