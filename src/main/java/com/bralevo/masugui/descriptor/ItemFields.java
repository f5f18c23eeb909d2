package com.bralevo.masugui.descriptor;

import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.TemplateValues;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** <b>Shared field handling</b> used across descriptors within this package. */
final class ItemFields {

	private ItemFields() {
	}

	/** {@code item}: a {@code $provider} or an item id string. An unset field yields the empty stack. */
	static ItemStack resolve(String itemField, ElementResolveRequest request) {
		if (itemField == null || itemField.isBlank()) return ItemStack.f_41583_;
		if (itemField.startsWith("$")) {
			String name = itemField.substring(1);
			// A missing provider only logs a warning; whatever getItem returns is still used.
			if (!request.dataProviders().hasItem(name)) TemplateValues.warn("No item provider '{}' for element '{}'", name, request.id());
			return request.dataProviders().getItem(name);
		}
		// Any other value is treated as an item id, with Items.f_41852_ passed as the default.
		return new ItemStack(TemplateValues.item(itemField, request.context(), Items.f_41852_));
	}
}
