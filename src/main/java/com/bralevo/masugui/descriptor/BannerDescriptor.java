/*
 * Describes the banner element. It decodes a banner from NBT, copies every type field from JSON
 * into the template, and resolves template values into a Banner with a default width of 160. It
 * also supplies the fallback-screen item, which exists only for explicitly placed banners. A
 * banner with no fallback slot is treated as visual-only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.Banner;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders a status banner. Reads every banner-specific field back off
 * the {@link ElementTemplate} automatically and mirrors each banner kind to a
 * colored fallback item. Banners carry no runtime binding fields of their own.
 */
final class BannerDescriptor extends ServerElementDescriptor<Banner> {

    BannerDescriptor() {
        super(ElementType.BANNER, Banner.class, List.of("text", "kind"));
    }

    @Override
    public Banner decode(String id, CompoundTag tag) {
        return Banner.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.allTypeFields(json, template);
    }

    @Override
    public Banner resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        return new Banner(request.id(), request.x(), request.y(), request.widthOr(160))
                .text(TemplateValues.text(t, "text", ctx))
                .kind(Banner.parseKind(
                        TemplateValues.resolveString(String.valueOf(t.get("kind") != null ? t.get("kind") : "info"), ctx)));
    }

    @Override
    protected boolean fallbackVisualOnly(Banner banner) {
        // Returns true when the fallback slot is negative, for example -1, and false for slot 0 or
        // above.
        return banner.fallbackSlot() < 0;
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(Banner banner, boolean explicitlyPlaced) {
        if (!explicitlyPlaced) {
            // A banner that was not explicitly placed produces no fallback entry at all.
            return null;
        }
        // Both switches cover every kind, so each kind maps to exactly one item and one color:
        // INFO is aqua, GOOD green, WARN yellow and BAD red.
        ItemStack item = new ItemStack(switch (banner.kind()) {
            case INFO -> Items.f_42179_;
            case GOOD -> Items.f_42181_;
            case WARN -> Items.f_42180_;
            case BAD -> Items.f_42127_;
        });
        MutableComponent component = banner.text().m_6881_();
        item.m_41714_(component.m_130940_(switch (banner.kind()) {
            case INFO -> ChatFormatting.AQUA;
            case GOOD -> ChatFormatting.GREEN;
            case WARN -> ChatFormatting.YELLOW;
            case BAD -> ChatFormatting.RED;
        }));
        // No click action is attached, so the entry only displays the banner text.
        return new ComponentFallbacks.Entry(item, null);
    }
}
