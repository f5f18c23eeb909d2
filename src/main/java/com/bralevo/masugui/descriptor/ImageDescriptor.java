/*
 * Describes the image element. parseFields copies the texture, the texture size and the UV fields
 * into the template, and resolve builds an Image with a default size of 48 by 48 from them. The UV
 * region may arrive as a uv array or as four separate decimals. The fallback marks every image as
 * visual only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Image;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.JsonFieldCopy;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

final class ImageDescriptor extends ServerElementDescriptor<Image> {

	ImageDescriptor() {
		super(ElementType.IMAGE, Image.class,
				List.of("texture", "textureWidth", "textureHeight", "uv", "u0", "v0", "u1", "v1"));
	}

	@Override public Image decode(String id, CompoundTag tag) { return Image.fromNbt(id, tag); }

	@Override
	public void parseFields(JsonObject json, ElementTemplate t) {
		JsonFieldCopy.string(json, "texture", t);
		JsonFieldCopy.integer(json, "textureWidth", t);
		JsonFieldCopy.integer(json, "textureHeight", t);
		// resolve reads only the u0, v0, u1 and v1 keys, not the uv key itself.
		JsonFieldCopy.uvArray(json, t);
		JsonFieldCopy.decimal(json, "u0", t);
		JsonFieldCopy.decimal(json, "v0", t);
		JsonFieldCopy.decimal(json, "u1", t);
		JsonFieldCopy.decimal(json, "v1", t);
	}

	@Override
	public Image resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		Image image = new Image(request.id(), request.x(), request.y(), request.widthOr(48), request.heightOr(48));
		String texture = t.getString("texture");
		// A missing texture key leaves the Image's own texture unchanged.
		if (texture != null) image.texture(texture);
		// Each texture dimension defaults to 256 on its own.
		image.textureSize(t.getInt("textureWidth", 256), t.getInt("textureHeight", 256));
		// Unset coordinates take the full region from 0,0 to 1,1. For example, u1 = 0.5 alone
		// gives uv(0, 0, 0.5, 1), while all four defaults skip the uv call.
		float u0 = t.getFloat("u0", 0f), v0 = t.getFloat("v0", 0f);
		float u1 = t.getFloat("u1", 1f), v1 = t.getFloat("v1", 1f);
		// Only a non-default region is applied.
		if (u0 != 0f || v0 != 0f || u1 != 1f || v1 != 1f) image.uv(u0, v0, u1, v1);
		return image;
	}

	/**
	 * Always true, so no image gets a fallback item.
	 */
	@Override protected boolean fallbackVisualOnly(Image element) { return true; }
}
