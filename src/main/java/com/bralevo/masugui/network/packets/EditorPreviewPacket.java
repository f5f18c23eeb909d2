/*
 * Sends the server's answer to one preview or save request back to the client, echoing its
 * requestId so the two can be matched. encode writes the scalar fields and the definition tag,
 * then a counted list of problems, then a presence flag and, only when a chest preview exists, its
 * flattened fields. decode reads the same sequence and rebuilds EditorProblem and ChestPreview
 * records. handle gives the decoded record to the client handler's editor-preview call.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.bralevo.masugui.network.ClientPacketWork;
import com.bralevo.masugui.protocol.EditorDocument;
import com.bralevo.masugui.protocol.EditorProblem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the result of a preview/save request back to the client: whether it was
 * saved, the data source, the problems found, an optional resolved definition and an
 * optional chest preview. It pairs with {@link EditorPreviewRequestPacket} by
 * {@code requestId}. The chest preview is flattened into its title, size, items and
 * slot element ids.
 */
public record EditorPreviewPacket(int requestId, boolean saved, String dataSource,
								  @Nullable CompoundTag definition, List<EditorProblem> problems,
								  @Nullable FallbackGuiMapper.ChestPreview chest) {

	public static final String DOCUMENT_KEY = "EditorDocument";

	public static void encode(final EditorPreviewPacket packet, final FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.requestId);
		buffer.writeBoolean(packet.saved);
		buffer.m_130070_(packet.dataSource);
		// The nullable definition goes straight to the buffer, with no presence flag of its own,
		// unlike the chest below.
		buffer.m_130079_(packet.definition);

		// Each problem is written as four fields in a fixed order: level, document, element id and
		// message. decode passes them to the EditorProblem constructor in that same order.
		buffer.m_130130_(packet.problems.size());
		for (final EditorProblem problem : packet.problems) {
			buffer.m_130068_(problem.level());
			buffer.m_130068_(problem.document());
			buffer.m_130070_(problem.elementId());
			buffer.m_130070_(problem.message());
		}

		// decode reads the chest block only when this flag is true. When it is false, decode
		// leaves chest null.
		buffer.writeBoolean(packet.chest != null);
		if (packet.chest != null) {
			final FallbackGuiMapper.ChestPreview chest = packet.chest;
			buffer.m_130083_(chest.title());
			buffer.m_130130_(chest.columns());
			buffer.m_130130_(chest.rows());
			buffer.m_130130_(chest.items().size());
			// Each item is paired with the slot element id at the same index, so slotElementIds
			// must have an entry for every index of items. For example, a chest with 3 items ships
			// the count 3 followed by 3 item/id pairs.
			for (int index = 0; index < chest.items().size(); index++) {
				buffer.m_130055_(chest.items().get(index));
				buffer.m_130070_(chest.slotElementIds().get(index));
			}
		}
	}

	public static EditorPreviewPacket decode(final FriendlyByteBuf buffer) {
		final int requestId = buffer.m_130242_();
		final boolean saved = buffer.readBoolean();
		final String dataSource = buffer.m_130277_();
		final CompoundTag definition = buffer.m_130260_();

		final int problemCount = buffer.m_130242_();
		final List<EditorProblem> problems = new ArrayList<>(problemCount);
		for (int index = 0; index < problemCount; index++) {
			problems.add(new EditorProblem(
					buffer.m_130066_(EditorProblem.Level.class),
					buffer.m_130066_(EditorDocument.class),
					buffer.m_130277_(),
					buffer.m_130277_()));
		}

		FallbackGuiMapper.ChestPreview chest = null;
		if (buffer.readBoolean()) {
			final Component title = buffer.m_130238_();
			final int columns = buffer.m_130242_();
			final int rows = buffer.m_130242_();
			final int slotCount = buffer.m_130242_();
			// Both lists are sized from the one slot count and filled together in the loop, so
			// items.get(i) and slotElementIds.get(i) describe the same slot.
			final List<ItemStack> items = new ArrayList<>(slotCount);
			final List<String> slotElementIds = new ArrayList<>(slotCount);
			for (int slot = 0; slot < slotCount; slot++) {
				items.add(buffer.m_130267_());
				slotElementIds.add(buffer.m_130277_());
			}
			chest = new FallbackGuiMapper.ChestPreview(title, columns, rows, items, slotElementIds);
		}

		return new EditorPreviewPacket(requestId, saved, dataSource, definition, problems, chest);
	}

	public static void handle(final EditorPreviewPacket packet,
							  final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Editor preview",
				handler -> handler.handleEditorPreview(packet));
	}
}
