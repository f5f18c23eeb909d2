/*
 * Maps the PLAYER_HEAD element type between template JSON, NBT and the live PlayerHead. resolve
 * sizes the head from the template and sets the player uuid, name and skin URL only when each is
 * present. The fallback is a fixed item named after the player, with no click.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.PlayerHead;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class PlayerHeadDescriptor extends ServerElementDescriptor<PlayerHead> {

    PlayerHeadDescriptor() {
        super(
                ElementType.PLAYER_HEAD,
                PlayerHead.class,
                List.of("playerUuid", "playerName", "skinUrl", "size")
        );
    }

    @Override
    public PlayerHead decode(String id, CompoundTag tag) {
        return PlayerHead.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "playerUuid", template);
        JsonFieldCopy.any(json, "playerName", template);
        JsonFieldCopy.any(json, "skinUrl", template);
        JsonFieldCopy.integer(json, "size", template);
    }

    @Override
    public PlayerHead resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // The head takes a single size value, a plain integer defaulting to 16, rather than
        // separate width and height.
        int size = t.getInt("size", 16);
        PlayerHead head = new PlayerHead(request.id(), request.x(), request.y(), size);

        Object uuidVal = t.get("playerUuid");
        if (uuidVal != null) {
            // A value that does not resolve to a UUID is dropped, leaving the head without one
            // instead of failing the resolve.
            UUID uid = TemplateValues.resolveUuid(uuidVal, ctx);
            if (uid != null) {
                head.playerUuid(uid);
            }
        }

        Object nameVal = t.get("playerName");
        if (nameVal != null) {
            // Name and skin URL pass through toString before resolution, so non-string JSON values
            // still become text.
            head.playerName(TemplateValues.resolveString(nameVal.toString(), ctx));
        }

        Object skinUrlVal = t.get("skinUrl");
        if (skinUrlVal != null) {
            head.skinUrl(TemplateValues.resolveString(skinUrlVal.toString(), ctx));
        }

        return head;
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(PlayerHead head, boolean explicitlyPlaced) {
        ItemStack item = new ItemStack(Items.f_42680_);
        // An empty player name leaves the item's own name in place.
        if (!head.playerName().isEmpty()) {
            item.m_41714_(new TextComponent(head.playerName()).m_130940_(ChatFormatting.YELLOW));
        }
        return new ComponentFallbacks.Entry(item, null);
    }
}
