package com.bralevo.masugui.descriptor;

import com.bralevo.masugui.element.ElementDecoder;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.ElementFallback;
import com.bralevo.masugui.fallback.EntryKey;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementJsonType;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.session.ElementHandlerBinder;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/**
 * Server-side descriptor of one {@link ElementType}. Start with {@link #decode} (a stored element),
 * {@link #parseFields} (JSON template -> typed template) and {@link #resolve} (typed template +
 * context -> element); override only what the element needs - {@link #wireAction} and
 * {@link #bindHandlers} for interactive elements, {@link #fallbackItem} for container fallbacks.
 */
public abstract class ServerElementDescriptor<E extends GuiElement>
		implements ElementDecoder, ElementJsonType, ElementFallback, ElementHandlerBinder {

	private final ElementType type;
	private final Class<E> elementClass;
	private final List<String> jsonFields;

	protected ServerElementDescriptor(ElementType type, Class<E> elementClass, List<String> jsonFields) {
		this.type = type;
		this.elementClass = elementClass;
		// List.copyOf stores an unmodifiable snapshot, so later changes to the caller's list never
		// change jsonFields(). It throws on a null list or a null key.
		this.jsonFields = List.copyOf(jsonFields);
	}

	public final ElementType type() {
		return type;
	}

	public final Class<E> elementClass() {
		return elementClass;
	}

	/** The JSON keys owned by this element type. */
	@Override public final List<String> jsonFields() {
		return jsonFields;
	}

	@Override public abstract E decode(String id, CompoundTag tag);

	@Override public abstract E resolve(ElementResolveRequest request);

	/**
	 * No-op by default, so a JSON template's action on a type that doesn't override this wires
	 * nothing.
	 */
	@Override public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {}

	/**
	 * Register the element's runtime handlers from a java-resolved (typed) build - the
	 * counterpart of {@link #wireAction}, which covers the JSON path. No-op by default.
	 */
	protected void bindHandlers(E element, ElementHandlers target) {}

	/** Whether the element is purely visual in the fallback. */
	protected boolean fallbackVisualOnly(E element) {
		return false;
	}

	/**
	 * The fallback defaults describe a plain element: not paginated, not a row, no sequence and no
	 * entry keys.
	 */
	protected boolean fallbackPaginated(E element) {
		return false;
	}

	protected boolean fallbackRow(E element) {
		return false;
	}

	protected List<ComponentFallbacks.Entry> fallbackSequence(E element) {
		return List.of();
	}

	protected List<EntryKey> fallbackEntryKeys(E element) {
		return List.of();
	}

	/** The element's single fallback entry, or {@code null} if it has none. */
	@Nullable
	protected ComponentFallbacks.Entry fallbackItem(E element, boolean explicitlyPlaced) {
		return null;
	}

	// Bridges from the untyped interfaces to the typed hooks.

	@Override public final void bindJavaHandlers(GuiElement element, ElementHandlers target) {
		bindHandlers(cast(element), target);
	}

	@Override public final boolean visualOnly(GuiElement element) {
		return fallbackVisualOnly(cast(element));
	}

	@Override public final boolean paginated(GuiElement element) {
		return fallbackPaginated(cast(element));
	}

	@Override public final boolean row(GuiElement element) {
		return fallbackRow(cast(element));
	}

	@Override public final List<ComponentFallbacks.Entry> sequence(GuiElement element) {
		return fallbackSequence(cast(element));
	}

	@Override public final List<EntryKey> entryKeys(GuiElement element) {
		return fallbackEntryKeys(cast(element));
	}

	@Nullable
	@Override public final ComponentFallbacks.Entry single(GuiElement element, boolean explicitlyPlaced) {
		return fallbackItem(cast(element), explicitlyPlaced);
	}

	/**
	 * Class.cast throws ClassCastException when an element of another type reaches this
	 * descriptor, so a wrong table entry fails at the first bridge call. A null element passes
	 * through as null.
	 */
	private E cast(GuiElement element) {
		return elementClass.cast(element);
	}
}
