/*
 * Turns slider templates into Slider elements, registers their change handlers, and renders them
 * in the container fallback as one item that asks for a typed value. Fields are copied with
 * per-field types, then resolve applies them with defaults. The value is treated as a fraction of
 * the min..max range, and the fallback maps it back to the number shown.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Slider;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.FallbackMenu;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class SliderDescriptor extends ServerElementDescriptor<Slider> {

	SliderDescriptor() {
		super(ElementType.SLIDER, Slider.class, List.of(
				"value", "min", "max", "trackColor", "thumbColor", "fillColor", "label", "showValue"));
	}

	@Override
	public Slider decode(String id, CompoundTag tag) {
		return Slider.fromNbt(id, tag);
	}

	@Override
	public void parseFields(JsonObject json, ElementTemplate template) {
		// value, the colours and label may hold placeholders resolved against the context; min and
		// max are copied as decimals and read straight with getFloat, without the context.
		JsonFieldCopy.any(json, "value", template);
		JsonFieldCopy.decimal(json, "min", template);
		JsonFieldCopy.decimal(json, "max", template);
		JsonFieldCopy.any(json, "trackColor", template);
		JsonFieldCopy.any(json, "thumbColor", template);
		JsonFieldCopy.any(json, "fillColor", template);
		JsonFieldCopy.any(json, "label", template);
		JsonFieldCopy.bool(json, "showValue", template);
	}

	@Override
	public Slider resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		// Defaults are 80 by 14, value 0.5, range 0 to 1 and showValue on.
		Slider slider = new Slider(request.id(), request.x(), request.y(), request.widthOr(80), request.heightOr(14));
		slider.value(TemplateValues.resolveFloat(t.get("value"), "value", ctx, 0.5F));
		slider.range(t.getFloat("min", 0.0F), t.getFloat("max", 1.0F));
		slider.trackColor(TemplateValues.resolveColor(t.get("trackColor"), "trackColor", ctx, 0xFF333333));
		slider.thumbColor(TemplateValues.resolveColor(t.get("thumbColor"), "thumbColor", ctx, 0xFF888888));
		slider.fillColor(TemplateValues.resolveColor(t.get("fillColor"), "fillColor", ctx, 0xFF00AA00));
		slider.showValue(t.getBoolean("showValue", true));

		Object labelVal = t.get("label");

		// A missing label, or one that resolves to an empty string, leaves the slider's label
		// unset.
		if (labelVal != null) {
			String labelText = TemplateValues.resolveString(labelVal.toString(), ctx);
			if (!labelText.isEmpty()) {
				slider.label(new TextComponent(labelText));
			}
		}

		return slider;
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		// Covers the JSON path; bindHandlers registers the change handler for Java-built sliders.
		ActionWiring.slider(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(Slider slider, ElementHandlers target) {
		if (slider.changeHandler() != null) {
			target.registerSlider(slider.id(), slider.changeHandler());
		}
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(Slider slider, boolean explicitlyPlaced) {
		// The value is a fraction of the range; map it back to the displayed number.
		float display = slider.minValue() + slider.value() * (slider.maxValue() - slider.minValue());
		// For min 0 and max 10, value 0.5 gives 5.0, which equals its int part and prints "5";
		// value 0.25 gives 2.5 and prints "2.5". String.format uses the default locale, so the
		// decimal separator can vary.
		String text = (display == (int) display) ? String.valueOf((int) display) : String.format("%.1f", display);
		ItemStack item = new ItemStack(Items.f_42350_);
		item.m_41714_(slider.label().m_6881_()
				.m_130940_(ChatFormatting.AQUA)
				.m_7220_(new TextComponent(": " + text).m_130940_(ChatFormatting.WHITE)));
		ComponentFallbacks.addLore(item, List.of(ComponentFallbacks.hint("Click", "to type a value")));
		// Index -1 because the slider is one item; the TEXT_INPUT interaction lets the player type
		// the new value.
		return new ComponentFallbacks.Entry(item,
				new FallbackMenu.SlotAction(slider.id(), -1, InteractionType.TEXT_INPUT));
	}
}
