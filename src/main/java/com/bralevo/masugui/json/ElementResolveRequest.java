package com.bralevo.masugui.json;

public record ElementResolveRequest(
        String id, int x, int y, int width, int height,
        ElementTemplate template,
        GuiContext context,
        DataProviderRegistry dataProviders
) {
    /** The template's width, or the given default when the template doesn't set one. */
    public int widthOr(int defaultWidth) {
        // Zero or negative means unset. For example, width 0 with default 120 gives 120, while
        // width 50 gives 50.
        return width > 0 ? width : defaultWidth;
    }

    /** The template's height, or the given default when the template doesn't set one. */
    public int heightOr(int defaultHeight) {
        return height > 0 ? height : defaultHeight;
    }
}
