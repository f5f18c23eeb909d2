// Stand-in for Minecraft 1.18.2's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    /** setStyle. */
    MutableComponent m_130948_(Style style);

    /** append. */
    MutableComponent m_7220_(Component sibling);

    /** append of plain text. */
    default MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    /** withStyle through a function of the current style. */
    default MutableComponent m_130938_(UnaryOperator<Style> change) {
        return m_130948_(change.apply(m_7383_()));
    }

    /** withStyle of a ChatFormatting (a colour, or BOLD). */
    default MutableComponent m_130940_(ChatFormatting formatting) {
        return m_130948_(m_7383_().applyFormat(formatting));
    }

    /** withStyle of several ChatFormattings. */
    default MutableComponent m_130944_(ChatFormatting... formattings) {
        Style style = m_7383_();
        for (ChatFormatting formatting : formattings) {
            style = style.applyFormat(formatting);
        }
        return m_130948_(style);
    }
}
