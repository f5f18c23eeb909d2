/*
 * Describes the text label. parseFields copies the text, styling, role and icon fields. resolve
 * builds a Label whose text and role are resolved as strings against the GuiContext. An
 * unrecognized role keeps whatever Label.Role.parse returns and logs a warning. The icon goes
 * through ItemFields.resolve, so it takes a $provider name or an item id. The fallback entry
 * passes the label text to a fixed item and has no click.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Label;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class LabelDescriptor extends ServerElementDescriptor<Label> {

	LabelDescriptor() {
		super(ElementType.LABEL, Label.class,
				List.of("text", "color", "role", "icon", "centered", "scale", "shadow", "maxWidth", "wrap"));
	}

	@Override public Label decode(String id, CompoundTag tag) { return Label.fromNbt(id, tag); }

	@Override
	public void parseFields(JsonObject json, ElementTemplate t) {
		JsonFieldCopy.any(json, "text", t);
		JsonFieldCopy.any(json, "color", t);
		JsonFieldCopy.any(json, "centered", t);
		JsonFieldCopy.decimal(json, "scale", t);
		JsonFieldCopy.any(json, "shadow", t);
		JsonFieldCopy.integer(json, "maxWidth", t);
		JsonFieldCopy.any(json, "wrap", t);
		JsonFieldCopy.string(json, "role", t);
		JsonFieldCopy.string(json, "icon", t);
	}

	@Override
	public Label resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		Label label = new Label(request.id(), request.x(), request.y());
		// The text is resolved as a plain string, then carried as a TextComponent.
		String text = TemplateValues.resolveString(t.getString("text", ""), ctx);
		label.text(new TextComponent(text));

		// The default handed to the color resolver is 0xFFFFFF.
		label.color(TemplateValues.resolveColor(t.get("color"), "color", ctx, 0xFFFFFF));

		// centered is only ever switched on; false leaves the Label as it was constructed.
		if (t.getBoolean("centered", false)) label.centered();
		label.scale(t.getFloat("scale", 1.0f));
		// Shadow is on unless it is turned off, while maxWidth 0 and wrap false are the defaults.
		label.shadow(t.getBoolean("shadow", true));
		label.maxWidth(t.getInt("maxWidth", 0));
		label.wrap(t.getBoolean("wrap", false));

		String role = TemplateValues.resolveString(t.getString("role", ""), ctx);
		// A blank role never warns. Otherwise a warning fires when the parsed role's name differs
		// from the input, ignoring case; for example, "Title" passes if it parses to a role named
		// TITLE.
		label.role(Label.Role.parse(role));
		// Warn when the given role name was not recognized.
		if (!role.isBlank() && !label.role().name().equalsIgnoreCase(role)) {
			TemplateValues.warn("Unknown LABEL role '{}' on element '{}' (ink, label, muted, title, price, good, bad); its color is used", role, request.id());
		}

		label.icon(ItemFields.resolve(t.getString("icon"), request));
		return label;
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(Label label, boolean placed) {
		// The placed flag is not used, so a label always yields this entry, and it has no click.
		ItemStack slip = new ItemStack(Items.f_42184_);
		slip.m_41714_(label.text());
		return new ComponentFallbacks.Entry(slip, null);
	}
}
