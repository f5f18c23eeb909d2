// Stand-in for Minecraft 1.18.2's FormattedText: text that can be visited piece by piece with each piece's style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Receives one styled piece; a non-empty result stops the visit and is returned. */
    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    /** visit: each piece with its style applied over the given parent style. */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parentStyle);

    /** The plain text of every piece. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        m_7451_((style, piece) -> {
            text.append(piece);
            return Optional.empty();
        }, Style.f_131099_);
        return text.toString();
    }
}
