// Stand-in for Minecraft 1.18.2's EditBox: a real one-line text field (cursor, selection, max length, filter, responder).
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int cursorPos;
    private int highlightPos;
    /** The first character shown, so the cursor stays in view. */
    private int displayPos;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** tick: only the cursor blink, which is not drawn here. */
    public void m_94120_() {
    }

    /** setResponder: told the new value after every change. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter: a value it rejects is not taken. */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setValue: cut to the max length; the cursor goes to the end. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            m_94201_();
            m_94208_(cursorPos);
            changed();
        }
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** insertText: replaces the selection with as much of the text as the max length allows. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String typed = text.codePoints().filter(EditBox::allowed)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length() + (end - start);
        if (typed.length() > room) {
            typed = typed.substring(0, Math.max(0, room));
        }
        String next = new StringBuilder(value).replace(start, end, typed).toString();
        if (filter.test(next)) {
            value = next;
            m_94196_(start + typed.length());
            m_94208_(cursorPos);
            changed();
        }
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setBordered. */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor. */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setFocus. */
    public void m_94178_(boolean focus) {
        focused = focus;
    }

    /** canConsumeInput. */
    public boolean m_94204_() {
        return visible && focused;
    }

    /** getCursorPosition. */
    public int m_94207_() {
        return cursorPos;
    }

    /** setCursorPosition. */
    public void m_94196_(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
    }

    /** setHighlightPos: the other end of the selection; scrolls it into view. */
    public void m_94208_(int position) {
        highlightPos = Math.max(0, Math.min(value.length(), position));
        int shown = Math.max(1, innerWidth() / 6);
        if (highlightPos < displayPos) {
            displayPos = highlightPos;
        } else if (highlightPos > displayPos + shown) {
            displayPos = highlightPos - shown;
        }
        displayPos = Math.max(0, Math.min(value.length(), displayPos));
    }

    /** moveCursorToStart. */
    public void m_94198_() {
        moveCursorTo(0);
    }

    /** moveCursorToEnd. */
    public void m_94201_() {
        moveCursorTo(value.length());
    }

    private void moveCursorTo(int position) {
        m_94196_(position);
        if (!Screen.m_96638_()) {
            m_94208_(cursorPos);
        }
    }

    /** keyPressed: Ctrl+A, Backspace, Delete, arrows, Home and End; Shift extends the selection. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        if (keyCode == 65 && Screen.m_96637_() && !Screen.m_96638_()) {
            m_94201_();
            m_94208_(0);
            return true;
        }
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursorTo(cursorPos + 1);
            case 263 -> moveCursorTo(cursorPos - 1);
            case 268 -> m_94198_();
            case 269 -> m_94201_();
            default -> {
                return false;
            }
        }
        return true;
    }

    private void deleteChars(int count) {
        if (cursorPos != highlightPos) {
            m_94164_("");
            return;
        }
        int other = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(other, cursorPos);
        int end = Math.max(other, cursorPos);
        String next = new StringBuilder(value).delete(start, end).toString();
        if (start != end && filter.test(next)) {
            value = next;
            m_94196_(start);
            m_94208_(cursorPos);
            changed();
        }
    }

    /** charTyped. */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!m_94204_() || !allowed(character)) {
            return false;
        }
        m_94164_(Character.toString(character));
        return true;
    }

    /** mouseClicked: a click focuses the box (one elsewhere unfocuses it) and places the cursor. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) {
            return false;
        }
        boolean inside = inside(mouseX, mouseY);
        m_94178_(inside);
        if (focused && inside && button == 0) {
            int offset = (int) Math.floor(mouseX) - f_93620_ - (bordered ? 4 : 0);
            String shown = font.m_92834_(value.substring(displayPos), innerWidth());
            moveCursorTo(font.m_92834_(shown, offset).length() + displayPos);
            return true;
        }
        return false;
    }

    /** renderButton: the shown part of the value. */
    @Override
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        int textX = bordered ? f_93620_ + 4 : f_93620_;
        int textY = bordered ? f_93621_ + (height - 8) / 2 : f_93621_;
        font.m_92883_(pose, shown, textX, textY, textColor);
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private static boolean allowed(int character) {
        return character >= ' ' && character != 127 && character != '\u00a7';
    }
}
