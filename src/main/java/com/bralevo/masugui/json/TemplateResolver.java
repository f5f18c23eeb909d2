/*
 * Turns one or two JSON GUI templates into a single GuiDefinition, resolving each element template
 * against the context and data providers. The enhanced document is resolved first and the fallback
 * document's elements are appended after it. When both exist, an element with no modeRestriction
 * key is tagged for the mode of the document it came from. Title, size, background and theme come
 * from the enhanced document when present, otherwise from the fallback; player inventory placement
 * and animations come only from the enhanced one. An element that fails is reported to the
 * optional ResolveListener, or logged, and left out, so the rest of the document still resolves.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.fallback.FallbackType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.chat.TextComponent;

public final class TemplateResolver {

    /** A full, fresh resolved definition. */
    public static GuiDefinition resolve(String guiId,
                                        GuiTemplate enhanced,
                                        GuiTemplate fallback,
                                        GuiContext context,
                                        DataProviderRegistry dataProviders) {
        // Passes a null listener, so element failures are logged through the mod logger rather
        // than reported to a caller.
        return resolve(guiId, enhanced, fallback, context, dataProviders, null);
    }

    /** Resolve the template(s) into a top-level {@link GuiDefinition}. */
    public static GuiDefinition resolve(String guiId,
                                        GuiTemplate enhanced,
                                        GuiTemplate fallback,
                                        GuiContext context,
                                        DataProviderRegistry dataProviders,
                                        ResolveListener listener) {
        List<GuiElement> allElements = new ArrayList<>();

        // Default tagging applies only when both documents exist; with a single document, elements
        // without a modeRestriction stay untagged.
        boolean hasBoth = enhanced != null && fallback != null;

        // Enhanced document: a concrete element with no explicit modeRestriction is tagged
        // "enhanced only" when both documents exist. Resolved first.
        if (enhanced != null) {
            resolveDocument(enhanced, false, hasBoth, context, dataProviders, listener, allElements);
        }

        // Fallback document: same tagging ("fallback only"), appended after the enhanced elements.
        if (fallback != null) {
            resolveDocument(fallback, true, hasBoth, context, dataProviders, listener, allElements);
        }

        // Document-level metadata: the enhanced document if present, otherwise the fallback.
        GuiTemplate primary = enhanced != null ? enhanced : fallback;

        // Title/size come from the primary document.
        String title = TemplateValues.resolveString(primary.titleTemplate(), context);
        // Precondition: at least one of enhanced and fallback is non-null, since primary is read
        // without a null check.
        int width = primary.width();
        int height = primary.height();
        String backgroundTexture = primary.backgroundTexture();
        // A Window left without its own size (width 0) takes the document's width and height, and
        // one with an empty title takes the resolved document title; e.g. a width-0 Window in a
        // 176x166 document becomes 176x166.
        for (GuiElement element : allElements) {
            if (element instanceof Window w && w.width() == 0) {
                w.size(width, height);
            }
            if (element instanceof Window w && w.title().getString().isEmpty()) {
                w.title(new TextComponent(title));
            }
        }

        GuiDefinition definition = new GuiDefinition(
                guiId,
                new TextComponent(title),
                width,
                height,
                allElements,
                backgroundTexture).withTheme(primary.theme());
        // The enhanced document's player inventory placement is used.
        if (enhanced != null && enhanced.playerInventoryY() >= 0) {
            definition.withPlayerInventory(enhanced.playerInventoryY());
        }
        // Each AnimationTemplate is copied field by field into an AnimationData, keeping
        // declaration order.
        if (enhanced != null && !enhanced.animations().isEmpty()) {
            List<GuiDefinition.AnimationData> animationData = new ArrayList<>();
            for (AnimationTemplate anim : enhanced.animations()) {
                animationData.add(new GuiDefinition.AnimationData(
                        anim.elementId(),
                        anim.property(),
                        anim.from(),
                        anim.to(),
                        anim.durationMs(),
                        anim.easing(),
                        anim.playMode()
                ));
            }
            definition.withAnimations(animationData);
        }
        return definition;
    }

    /**
     * Public entry to TemplateValues.quietly, so code outside this package can resolve without
     * unparsable-value warnings.
     */
    public static <T> T quietly(Supplier<T> action) {
        return TemplateValues.quietly(action);
    }

    private static void resolveDocument(GuiTemplate document, boolean fromFallback, boolean hasBoth,
                                        GuiContext context, DataProviderRegistry dataProviders,
                                        ResolveListener listener, List<GuiElement> into) {
        // Each element is resolved inside its own try block, so an exception from one template,
        // including an unknown modeRestriction, drops only that element.
        for (ElementTemplate elementTemplate : document.elements()) {
            try {
                GuiElement element = TemplateResolver.resolveElement(elementTemplate, context, dataProviders);
                // A null from resolveElement means the type handler produced nothing; the element
                // is skipped with no listener call.
                if (element == null) continue;

                // Default tagging runs before applyModeRestriction and is skipped whenever the
                // template has a modeRestriction key, so "BOTH" leaves the element untagged.
                if (hasBoth && !TemplateResolver.hasExplicitModeRestriction(elementTemplate)) {
                    if (fromFallback) {
                        element.fallbackOnly();
                    } else {
                        element.enhancedOnly();
                    }
                }
                // Explicit restriction (including BOTH) overrides the document default.
                TemplateResolver.applyModeRestriction(element, elementTemplate);

                into.add(element);
                if (listener != null) listener.resolved(elementTemplate, fromFallback, element);
            } catch (Exception e) {
                // With a listener present, the failure goes only to the listener and nothing is
                // logged.
                if (listener != null) {
                    listener.failed(elementTemplate, fromFallback, e);
                } else {
                    MasuGuiMod.LOGGER.error("Failed to resolve element '{}': {}", elementTemplate.id(), e.getMessage());
                }
            }
        }
    }

    /** Reports what resolution did for each element template. */
    public interface ResolveListener {
        void resolved(ElementTemplate element, boolean fromFallback, GuiElement live);
        void failed(ElementTemplate element, boolean fromFallback, Exception error);
    }

    /** Resolve one element template. */
    public static GuiElement resolveElement(ElementTemplate elementTemplate, GuiContext context, DataProviderRegistry dataProviders) {
        // Geometry defaults to 0 when absent or unparsable; each value may be a number, a numeric
        // string or a whole "{var}" reference.
        int x = TemplateValues.resolveInt(elementTemplate.get("x"), "x", context, 0);
        int y = TemplateValues.resolveInt(elementTemplate.get("y"), "y", context, 0);
        int w = TemplateValues.resolveInt(elementTemplate.get("width"), "width", context, 0);
        int h = TemplateValues.resolveInt(elementTemplate.get("height"), "height", context, 0);

        GuiElement element = ElementJsonTypes.forType(elementTemplate.elementType())
                .resolve(new ElementResolveRequest(elementTemplate.id(), x, y, w, h, elementTemplate, context, dataProviders));
        if (element == null) {
            return null;
        }

        // Base fields are applied after the type handler, so a template key here overrides
        // whatever the handler set for the same property.
        applyBaseFields(element, elementTemplate, context);
        return element;
    }

    private static void applyBaseFields(GuiElement el, ElementTemplate t, GuiContext context) {
        // Each base field is set only when its key is present, otherwise the element keeps its own
        // default; visible and fallbackSlot go through variable resolution, while zOrder, opacity
        // and group are read directly.
        if (t.has("visible")) el.visible(TemplateValues.resolveBoolean(t.get("visible"), context, true));
        if (t.has("zOrder")) el.zOrder(t.getInt("zOrder", 0));
        if (t.has("opacity")) el.opacity(t.getFloat("opacity", 1.0f));
        if (t.has("group")) el.group(t.getString("group"));
        // fallbackSlot becomes -2 when its value cannot be resolved to an int.
        if (t.has("fallbackSlot")) el.fallbackSlot(TemplateValues.resolveInt(t.get("fallbackSlot"), "fallbackSlot", context, -2));
    }


    private static boolean hasExplicitModeRestriction(ElementTemplate t) {
        return t.has("modeRestriction");
    }

    private static void applyModeRestriction(GuiElement el, ElementTemplate t) {
        String mode = t.getString("modeRestriction");
        if (mode == null) return;
        // Matching ignores case, so "enhanced", "Enhanced_Only" and "ENHANCED" all tag the element
        // as enhanced only.
        switch (mode.toUpperCase(Locale.ROOT)) {
            case "ENHANCED", "ENHANCED_ONLY" -> el.enhancedOnly();
            case "FALLBACK", "FALLBACK_ONLY" -> el.fallbackOnly();
            case "BOTH" -> { }
            // resolveDocument catches this exception, so the element is left out of the
            // definition.
            default -> throw new IllegalArgumentException(
                    "Element '" + el.id() + "': unknown modeRestriction '" + mode + "' (use enhanced, fallback or both)");
        }
    }

    public static FallbackType resolveFallbackType(GuiTemplate enhanced, GuiTemplate fallback) {
        String typeName = null;
        // The fallback document's fallbackType takes precedence over the enhanced one's; "auto"
        // upper-cases to AUTO, and a name matching no constant logs a warning and yields AUTO.
        if (fallback != null && fallback.fallbackType() != null) {
            typeName = fallback.fallbackType();
        } else if (enhanced != null && enhanced.fallbackType() != null) {
            typeName = enhanced.fallbackType();
        }
        if (typeName == null) return FallbackType.AUTO;
        try {
            return FallbackType.valueOf(typeName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            TemplateValues.warn("Unknown fallback type '{}', using AUTO", typeName);
            return FallbackType.AUTO;
        }
    }

    public static int resolveMaxDistance(GuiTemplate enhanced, GuiTemplate fallback) {
        // Here the enhanced document wins: the first positive maxDistance is returned, e.g.
        // enhanced 0 and fallback 8 gives 8, and 0 when neither is positive.
        if (enhanced != null && enhanced.maxDistance() > 0) return enhanced.maxDistance();
        if (fallback != null && fallback.maxDistance() > 0) return fallback.maxDistance();
        return 0;
    }
}
