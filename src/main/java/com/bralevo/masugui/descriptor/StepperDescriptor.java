/*
 * Turns stepper templates into Stepper elements, registers their submit and step handlers, and
 * renders them in the container fallback as one item that steps on left or right click. resolve
 * fills the label, value, colour, icon and edit settings; the JSON path wires actions through
 * ActionWiring.step, while bindHandlers covers Java-built steppers.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Stepper;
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

final class StepperDescriptor extends ServerElementDescriptor<Stepper> {

	StepperDescriptor() {
		super(ElementType.STEPPER, Stepper.class, List.of(
				"label", "value", "valueColor", "fallbackIcon", "editValue", "editText", "submitAction"));
	}

	@Override
	public Stepper decode(String id, CompoundTag tag) {
		return Stepper.fromNbt(id, tag);
	}

	@Override
	public void parseFields(JsonObject json, ElementTemplate template) {
		JsonFieldCopy.allTypeFields(json, template);
	}

	@Override
	public Stepper resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		// Default width is 58; a missing editValue becomes "", other values pass through
		// String.valueOf before resolution, and editText defaults to false.
		return new Stepper(request.id(), request.x(), request.y(), request.widthOr(58))
				.label(TemplateValues.text(t, "label", ctx))
				.value(TemplateValues.text(t, "value", ctx))
				.valueColor(TemplateValues.rgb(t.get("valueColor"), "valueColor", ctx))
				.fallbackIcon(new ItemStack(TemplateValues.item(t.get("fallbackIcon"), ctx, Items.f_42350_)))
				.editValue(t.get("editValue") != null
						? TemplateValues.resolveString(String.valueOf(t.get("editValue")), ctx) : "")
				.editText(TemplateValues.resolveBoolean(t.get("editText"), ctx, false));
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		ActionWiring.step(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(Stepper stepper, ElementHandlers target) {
		if (stepper.submitHandler() != null) {
			target.registerTextSubmit(stepper.id(), stepper.submitHandler());
		}

		if (stepper.stepHandler() != null) {
			// The direction is reduced to its sign, so 5 becomes 1 and -3 becomes -1, and the
			// click's shift state is passed on as a flag.
			target.registerStep(stepper.id(), (player, direction, click) ->
					stepper.stepHandler().step(player, Integer.signum(direction), click.isShift()));
		}
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(Stepper stepper, boolean explicitlyPlaced) {
		ItemStack item = stepper.fallbackIcon().m_41777_();
		item.m_41714_(stepper.label().m_6881_()
				.m_130940_(ChatFormatting.YELLOW)
				.m_7220_(new TextComponent(": ").m_130940_(ChatFormatting.YELLOW))
				.m_7220_(stepper.value().m_6881_().m_130940_(ChatFormatting.WHITE)));
		// The lore advertises steps of one and larger shift steps; the actual step size is up to
		// the registered step handler.
		ComponentFallbacks.addLore(item, List.of(
				ComponentFallbacks.hint("Left-click", "+1"),
				ComponentFallbacks.hint("Right-click", "-1"),
				ComponentFallbacks.hint("Shift", "larger steps")));

		// The extra tag sets a "Step" flag on the slot action, which uses index -1 because the
		// stepper is a single item.
		CompoundTag step = new CompoundTag();
		step.m_128379_("Step", true);
		return new ComponentFallbacks.Entry(item,
				new FallbackMenu.SlotAction(stepper.id(), -1, InteractionType.CLICK, step));
	}
}
