// Stand-in for Minecraft 1.18.2's FormattedCharSequence: styled characters handed to a sink one by one.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds every character to the sink until it returns false; true when all were taken. */
    boolean m_13731_(FormattedCharSink sink);
}
