/*
 * Turns status bar templates into StatusBar elements holding key hints and right-hand text, and
 * marks them purely visual for the container fallback. All of its fields are copied generically,
 * and it keeps the base no-op action wiring and handler binding.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

final class StatusBarDescriptor extends ServerElementDescriptor<StatusBar> {

	StatusBarDescriptor() {
		super(ElementType.STATUS_BAR, StatusBar.class, List.of("hints", "right"));
	}

	@Override
	public StatusBar decode(String id, CompoundTag tag) {
		return StatusBar.fromNbt(id, tag);
	}

	@Override
	public void parseFields(JsonObject json, ElementTemplate template) {
		JsonFieldCopy.allTypeFields(json, template);
	}

	@Override
	public StatusBar resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		// Only the width is taken from the template, defaulting to 160; hints and the right text
		// are resolved against the context.
		return new StatusBar(request.id(), request.x(), request.y(), request.widthOr(160))
				.hints(TemplateValues.hints(t.get("hints"), request.context()))
				.right(TemplateValues.text(t, "right", request.context()));
	}

	@Override
	protected boolean fallbackVisualOnly(StatusBar statusBar) {
		// Visual-only, and with no fallbackItem override it produces no single fallback entry.
		return true;
	}
}
