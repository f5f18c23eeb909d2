/*
 * Serialises an editor session's two JSON documents and three binding lists so the client editor
 * can open them. encode and decode walk the same fixed field order. handle passes the whole record
 * to the client handler's editor-open call. Both JSON strings are written and read with
 * MAX_DOCUMENT_LENGTH as their limit.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a GUI document from the server to the client's editor: its enhanced and
 * fallback forms as JSON text, plus the variable, provider, and action bindings. Each
 * document is capped at {@link #MAX_DOCUMENT_LENGTH}.
 */
public record EditorOpenPacket(String modId, String guiName, String enhancedJson,
							   String fallbackJson, List<Binding> variables,
							   List<Binding> providers, List<Binding> actions) {

	/**
	 * EditorPreviewRequestPacket uses this constant too, so changing it changes the document limit
	 * in both directions.
	 */
	public static final int MAX_DOCUMENT_LENGTH = 262144;

	/**
	 * A binding: its name and a description.
	 */
	public record Binding(String name, String description) {}

	public static void encode(final EditorOpenPacket packet, final FriendlyByteBuf buffer) {
		buffer.m_130070_(packet.modId);
		buffer.m_130070_(packet.guiName);
		buffer.m_130072_(packet.enhancedJson, MAX_DOCUMENT_LENGTH);
		buffer.m_130072_(packet.fallbackJson, MAX_DOCUMENT_LENGTH);
		writeBindings(buffer, packet.variables);
		writeBindings(buffer, packet.providers);
		writeBindings(buffer, packet.actions);
	}

	public static EditorOpenPacket decode(final FriendlyByteBuf buffer) {
		// Java evaluates constructor arguments left to right, so the reads follow encode's order
		// exactly: modId, guiName, enhanced JSON, fallback JSON, then variables, providers and
		// actions.
		return new EditorOpenPacket(buffer.m_130277_(), buffer.m_130277_(),
				buffer.m_130136_(MAX_DOCUMENT_LENGTH), buffer.m_130136_(MAX_DOCUMENT_LENGTH),
				readBindings(buffer), readBindings(buffer), readBindings(buffer));
	}

	private static void writeBindings(final FriendlyByteBuf buffer, final List<Binding> bindings) {
		// The count goes first so that readBindings knows how many name/description pairs follow.
		// An empty list ships as a count of zero with no pairs after it.
		buffer.m_130130_(bindings.size());
		for (final Binding binding : bindings) {
			buffer.m_130070_(binding.name());
			buffer.m_130070_(binding.description());
		}
	}

	private static List<Binding> readBindings(final FriendlyByteBuf buffer) {
		final int count = buffer.m_130242_();
		// The count comes from the wire. A negative value makes the ArrayList constructor throw,
		// which fails the decode.
		final List<Binding> bindings = new ArrayList<>(count);
		for (int index = 0; index < count; index++) {
			bindings.add(new Binding(buffer.m_130277_(), buffer.m_130277_()));
		}
		return bindings;
	}

	public static void handle(final EditorOpenPacket packet,
							  final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Editor open", handler -> handler.handleEditorOpen(packet));
	}
}
