/*
 * Builds one fixed table of every server element descriptor, indexes it by element type, and
 * install hands that same index to the decoder, JSON type, fallback and handler-binder registries.
 * The index is built during class initialization, so two descriptors for one type fail as soon as
 * the class loads, before install or get can run. get throws instead of returning null when a type
 * has no descriptor, so each element type needs an entry in ALL.
 */
package com.bralevo.masugui.descriptor;

import com.bralevo.masugui.element.ElementSerializer;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementJsonTypes;
import com.bralevo.masugui.session.ElementHandlerBinders;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The server's descriptor table.
 */
public final class ServerElementDescriptors {

	/**
	 * List.of makes this list unmodifiable, and its order is the order all() reports; an element
	 * type left out here makes get throw for it.
	 */
	private static final List<ServerElementDescriptor<?>> ALL = List.of(
			new ItemGridDescriptor(),
			new ItemDisplayDescriptor(),
			new ButtonDescriptor(),
			new LabelDescriptor(),
			new TextFieldDescriptor(),
			new PanelDescriptor(),
			new DividerDescriptor(),
			new ProgressBarDescriptor(),
			new ImageDescriptor(),
			new ScrollPanelDescriptor(),
			new CheckboxDescriptor(),
			new SliderDescriptor(),
			new TabBarDescriptor(),
			new DropdownDescriptor(),
			new PlayerHeadDescriptor(),
			new WindowDescriptor(),
			new SectionDescriptor(),
			new ListViewDescriptor(),
			new SidebarDescriptor(),
			new CardGridDescriptor(),
			new StepperDescriptor(),
			new ToggleSwitchDescriptor(),
			new SegmentedDescriptor(),
			new KeyValueListDescriptor(),
			new BannerDescriptor(),
			new StatusBarDescriptor());

	/**
	 * Must stay below ALL: static fields initialize in textual order, so byType would otherwise
	 * receive null.
	 */
	private static final Map<ElementType, ServerElementDescriptor<?>> BY_TYPE = byType(ALL);

	private ServerElementDescriptors() {}

	private static Map<ElementType, ServerElementDescriptor<?>> byType(List<ServerElementDescriptor<?>> descriptors) {
		Map<ElementType, ServerElementDescriptor<?>> byType = new EnumMap<>(ElementType.class);

		for (ServerElementDescriptor<?> descriptor : descriptors) {
			// put returns the previous mapping, so a non-null result means a second descriptor
			// claims a type already taken and the table is rejected instead of silently keeping
			// the later one.
			if (byType.put(descriptor.type(), descriptor) != null) {
				throw new IllegalStateException("Two server descriptors for element type " + descriptor.type());
			}
		}

		// The EnumMap iterates in enum declaration order, and the unmodifiable wrapper keeps the
		// consumers from changing the shared table.
		return Collections.unmodifiableMap(byType);
	}

	public static List<ServerElementDescriptor<?>> all() {
		return ALL;
	}

	public static ServerElementDescriptor<?> get(ElementType type) {
		ServerElementDescriptor<?> descriptor = BY_TYPE.get(type);
		if (descriptor == null) {
			throw new IllegalStateException("No server descriptor for element type " + type);
		}
		return descriptor;
	}

	/** Install into all four consumers. */
	public static void install() {
		// All four consumers receive the same map instance, so they agree on which descriptor
		// serves each type.
		ElementSerializer.installDecoders(BY_TYPE);
		ElementJsonTypes.install(BY_TYPE);
		ComponentFallbacks.install(BY_TYPE);
		ElementHandlerBinders.install(BY_TYPE);
	}
}
