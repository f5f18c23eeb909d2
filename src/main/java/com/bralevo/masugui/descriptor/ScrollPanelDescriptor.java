/*
 * Maps the SCROLL_PANEL element type between template JSON, NBT and the live ScrollPanel. resolve
 * sizes the visible area and the scrollable content height, attaches the listed child element ids
 * and sets the scroll bar's width and colors. Its fallback is visual only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ScrollPanel;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

final class ScrollPanelDescriptor extends ServerElementDescriptor<ScrollPanel> {

    ScrollPanelDescriptor() {
        super(
                ElementType.SCROLL_PANEL,
                ScrollPanel.class,
                List.of("contentHeight", "children", "scrollBarWidth", "scrollBarColor", "scrollBarThumbColor")
        );
    }

    @Override
    public ScrollPanel decode(String id, CompoundTag tag) {
        return ScrollPanel.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.integer(json, "contentHeight", template);
        JsonFieldCopy.stringList(json, "children", template);
        JsonFieldCopy.integer(json, "scrollBarWidth", template);
        JsonFieldCopy.any(json, "scrollBarColor", template);
        JsonFieldCopy.any(json, "scrollBarThumbColor", template);
    }

    @Override
    public ScrollPanel resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        int h = request.height();
        // contentHeight defaults to twice the requested height when one is given and to 200
        // otherwise; height 50 gives 100, and a request without height gets 200 of content over
        // the default 100 visible.
        int contentHeight = t.getInt("contentHeight", h > 0 ? h * 2 : 200);
        ScrollPanel panel = new ScrollPanel(
                request.id(),
                request.x(), request.y(),
                request.widthOr(80), request.heightOr(100),
                contentHeight
        );

        Object children = t.get("children");
        // Children are taken only when the stored value is a List, as stringList produces in
        // parseFields; the cast assumes its items are strings, and any other value leaves children
        // unset.
        if (children instanceof List<?> childList) {
            panel.children((List<String>) childList);
        }

        // The scroll bar width defaults to 6, the track color to 0xFF222222 and the thumb to
        // 0xFF666666.
        panel.scrollBarWidth(t.getInt("scrollBarWidth", 6));
        panel.scrollBarColor(TemplateValues.resolveColor(t.get("scrollBarColor"), "scrollBarColor", ctx, 0xFF222222));
        panel.scrollBarThumbColor(TemplateValues.resolveColor(t.get("scrollBarThumbColor"), "scrollBarThumbColor", ctx, 0xFF666666));
        return panel;
    }

    @Override protected boolean fallbackVisualOnly(ScrollPanel element) { return true; }
}
