/*
 * Reads typed values from template attributes: each resolver accepts a literal, a string form or a
 * whole-string "{var}" reference looked up in the GuiContext, and returns a caller-given default
 * when the value is absent or cannot be read. resolveString substitutes every {name} inside longer
 * text. Unresolved variables warn through warn, and unparsable literals warn once per field and
 * value; a thread running inside quietly suppresses both. The list, text, color and item helpers
 * are built on these resolvers.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.element.data.KeyHint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Primitive readers and template-string resolution shared by the element resolver and its
 * per-kind handlers.
 */
public final class TemplateValues {

    /**
     * Captures the name between one pair of braces, with no '}' inside; "{a}-{b}" gives two
     * matches, a and b.
     */
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\{([^}]+)}");

    private TemplateValues() {}


    /**
     * Quiet mode: malformed template data is resolved to its defaults without warning, for the
     * current thread while {@link #quietly} runs.
     */
    private static final ThreadLocal<Boolean> quiet = ThreadLocal.withInitial(() -> false);

    /**
     * Saves the thread's previous flag and restores it in finally, so nested quietly calls and
     * exceptions leave the outer state as it was.
     */
    static <T> T quietly(Supplier<T> action) {
        boolean was = quiet.get();
        quiet.set(true);
        try {
            return action.get();
        } finally {
            quiet.set(was);
        }
    }

    /** A warning that quiet mode swallows. */
    public static void warn(String format, Object... args) {
        if (!quiet.get()) MasuGuiMod.LOGGER.warn(format, args);
    }

    /**
     * Unparsable field values warn once per field+value, not on every refresh.
     */
    private static final Set<String> warnedUnparsableValues =
            ConcurrentHashMap.newKeySet();

    private static void warnUnparsableOnce(String field, String value, String expected) {
        // Quiet mode returns before the pair is recorded, so a value first seen quietly still
        // warns the first time it is resolved outside quiet mode.
        if (quiet.get()) return;
        // The key joins field and raw value, e.g. "x=abc"; add returns false for a pair already
        // warned about, and the concurrent set makes this hold across threads.
        if (warnedUnparsableValues.add(field + "=" + value)) {
            MasuGuiMod.LOGGER.warn("Field '{}' has '{}', which is not a valid {}; using the default "
                    + "(further warnings for this value are suppressed)", field, value, expected);
        }
    }

    public static String resolveString(String template, GuiContext context) {
        // Null and empty come back unchanged, and text without '{' skips the regex.
        if (template == null || template.isEmpty()) return template;
        if (!template.contains("{")) return template;

        Matcher matcher = VARIABLE_PATTERN.matcher(template);
        StringBuilder sb = new StringBuilder();

        // Each {name} is replaced by the variable's string value, and an unknown name is copied
        // back literally, e.g. "Hi {player} {missing}" with player=A1 becomes "Hi A1 {missing}".
        while (matcher.find()) {
            String varName = matcher.group(1);
            Object value = context.resolveVariable(varName);
            if (value != null) {
                // quoteReplacement: variable values can contain "$" or "\",
                // which appendReplacement would otherwise interpret as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
            } else {
                TemplateValues.warn("Unresolved variable '{}'", varName);
                matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group()));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static int resolveColor(Object value, String field, GuiContext context, int defaultColor) {
        if (value == null) return defaultColor;

        if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        String str = value.toString();

        // Only a value that both starts with '{' and ends with '}' is a variable reference; the
        // resolved object is used directly if numeric, otherwise parsed as color text.
        if (str.startsWith("{") && str.endsWith("}")) {
            String varName = str.substring(1, str.length() - 1);
            Object resolved = context.resolveVariable(varName);
            if (resolved instanceof Number) {
                return ((Number) resolved).intValue();
            }
            if (resolved != null) {
                return TemplateValues.parseColorString(resolved.toString(), field, defaultColor);
            }
            TemplateValues.warn("Unresolved color variable '{}'", varName);
            return defaultColor;
        }

        return TemplateValues.parseColorString(str, field, defaultColor);
    }

    static int parseColorString(String str, String field, int defaultColor) {
        if (str == null || str.isEmpty()) return defaultColor;

        long value;
        try {
            // Strips '#' and '0x'/'0X' and parses the rest as hex into a long, so eight digits
            // with the top bit set, like "FFFF0000", fit before the final cast to int.
            String clean = str.replace("#", "").replace("0x", "").replace("0X", "");
            value = Long.parseLong(clean, 16);
            // "#FF0000" is 24-bit red: the missing alpha byte must become 0xFF, or it
            // renders fully transparent.
            if (clean.length() <= 6) value |= 0xFF000000L;
        } catch (NumberFormatException e) {
            warnUnparsableOnce(field, str, "color");
            return defaultColor;
        }
        // Worked through: "#FF0000" gives FF0000, then 0xFFFF0000, which is -65536 as an int,
        // while "80FF0000" keeps its 0x80 alpha.
        return (int) value;
    }

    public static boolean resolveBoolean(Object value, GuiContext context, boolean defaultValue) {
        if (value == null) return defaultValue;

        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        String str = value.toString();
        if (str.startsWith("{") && str.endsWith("}")) {
            String varName = str.substring(1, str.length() - 1);
            Object resolved = context.resolveVariable(varName);
            if (resolved instanceof Boolean) {
                return (Boolean) resolved;
            }
            if (resolved != null) {
                return Boolean.parseBoolean(resolved.toString());
            }
            TemplateValues.warn("Unresolved boolean variable '{}'", varName);
            return defaultValue;
        }

        // Boolean.parseBoolean is true only for "true" in any case, so "yes" or "1", as a literal
        // or a variable's value, gives false rather than the default.
        return Boolean.parseBoolean(str);
    }

    public static float resolveFloat(Object value, String field, GuiContext context, float defaultValue) {
        if (value == null) return defaultValue;

        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }

        String str = value.toString();
        if (str.startsWith("{") && str.endsWith("}")) {
            String varName = str.substring(1, str.length() - 1);
            Object resolved = context.resolveVariable(varName);
            if (resolved instanceof Number) {
                return ((Number) resolved).floatValue();
            }
            // A variable whose value is not a number falls through to the generic unresolved
            // warning, which is not deduplicated; an unparsable literal uses warnUnparsableOnce
            // instead.
            if (resolved != null) {
                try {
                    return Float.parseFloat(resolved.toString());
                } catch (NumberFormatException e) {
                    // fall through
                }
            }
            TemplateValues.warn("Unresolved float variable '{}'", varName);
            return defaultValue;
        }

        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            warnUnparsableOnce(field, str, "number");
            return defaultValue;
        }
    }

    public static int resolveInt(Object value, String field, GuiContext context, int defaultValue) {
        if (value == null) return defaultValue;

        if (value instanceof Number) {
            // Numbers are truncated by intValue, so 12.7 gives 12, while the string "12.7" fails
            // Integer.parseInt and yields the default.
            return ((Number) value).intValue();
        }

        String str = value.toString();
        if (str.startsWith("{") && str.endsWith("}")) {
            String varName = str.substring(1, str.length() - 1);
            Object resolved = context.resolveVariable(varName);
            if (resolved instanceof Number) {
                return ((Number) resolved).intValue();
            }
            if (resolved != null) {
                try {
                    return Integer.parseInt(resolved.toString());
                } catch (NumberFormatException e) {
                    // fall through
                }
            }
            TemplateValues.warn("Unresolved int variable '{}'", varName);
            return defaultValue;
        }

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            warnUnparsableOnce(field, str, "whole number");
            return defaultValue;
        }
    }

    /**
     * There is no default here: absent, unresolved or malformed values all return null, and a
     * malformed literal is not warned about.
     */
    public static UUID resolveUuid(Object value, GuiContext context) {
        if (value == null) return null;

        if (value instanceof UUID) {
            return (UUID) value;
        }

        String str = value.toString();
        if (str.startsWith("{") && str.endsWith("}")) {
            String varName = str.substring(1, str.length() - 1);
            Object resolved = context.resolveVariable(varName);
            if (resolved instanceof UUID) {
                return (UUID) resolved;
            }
            if (resolved != null) {
                try {
                    return UUID.fromString(resolved.toString());
                } catch (IllegalArgumentException e) {
                    // fall through
                }
            }
            TemplateValues.warn("Unresolved UUID variable '{}'", varName);
            return null;
        }

        try {
            return UUID.fromString(str);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * String lists the attributes write directly: {@code options=["A","B","C"]}.
     * The {@code $provider} form resolves through the {@link DataProviderRegistry}.
     */
    public static List<Component> options(Object value, GuiContext ctx, DataProviderRegistry dp) {
        // A string starting with '$' names a data provider, e.g. "$ranks" reads provider ranks;
        // any other value goes through strings, so a non-list value gives an empty list.
        List<String> strings = value instanceof String s && s.startsWith("$")
                ? dp.getTexts(s.substring(1))
                : strings(value, ctx);
        return strings.stream().<Component>map(label -> new TextComponent(label)).toList();
    }

    /** Key↔action rows for the key-hint elements — resolved like every other attribute. */
    public static List<KeyHint> hints(Object value, GuiContext ctx) {
        List<KeyHint> hints = new ArrayList<>();
        // Each hint map's "key" and "action" entries are stringified and resolved; entries that
        // are not maps were already dropped by maps.
        for (Map<String, Object> hint : maps(value)) {
            hints.add(new KeyHint(resolveString(String.valueOf(hint.get("key")), ctx),
                    resolveString(String.valueOf(hint.get("action")), ctx)));
        }
        return hints;
    }

    /**
     * A {@code $provider} reference, validated to its whole shape: anything else fails naming the
     * element and field that were wrong.
     */
    public static String reference(Object value, String id, String field) {
        // "$shop" returns "shop"; anything else, including null or a list, throws naming the
        // element id and field.
        if (value instanceof String s && s.startsWith("$")) {
            return s.substring(1);
        }
        throw new IllegalArgumentException(
                "Element '" + id + "' needs \"" + field + "\": \"$provider\"");
    }

    /** A string field, resolved like every other string on the element. */
    public static Component text(ElementTemplate t, String field, GuiContext ctx) {
        return string(t.get(field), ctx);
    }

    public static Component string(Object value, GuiContext ctx) {
        // A null value gives a constant component; any other value is stringified and
        // variable-resolved into a new one.
        return value == null ? TextComponent.f_131282_ : new TextComponent(resolveString(String.valueOf(value), ctx));
    }

    /** An RGB color with the alpha byte dropped, defaulting to black. */
    public static int rgb(Object value, String field, GuiContext ctx) {
        // Masks off alpha after resolveColor, so "#FF8800" gives 0xFF8800; null or an unparsable
        // value gives 0.
        return value == null ? 0 : (resolveColor(value, field, ctx, 0) & 0xFFFFFF);
    }

    /**
     * A registered item, required. An unknown id is an authoring error and fails with the
     * offending name rather than quietly becoming minecraft:air.
     */
    public static Item item(Object value, GuiContext ctx,
                            Item defaultItem) {
        // The default is returned only when the value is absent; an empty or unknown id throws
        // instead.
        if (value == null) return defaultItem;
        String id = resolveString(String.valueOf(value), ctx);
        ResourceLocation rl =
                ResourceLocation.m_135820_(id);
        // A null parse result and a registry miss both end in the exception below.
        Item item = rl != null
                ? ForgeRegistries.ITEMS.getValue(rl)
                : null;
        // getValue() returns air for ids that are not registered — air itself is only accepted
        // when requested as minecraft:air, by that exact string.
        if (item == null || (item == Items.f_41852_
                && !"minecraft:air".equals(id))) {
            throw new IllegalArgumentException("Unknown item '" + id + "'");
        }
        return item;
    }

    public static List<String> strings(Object value, GuiContext ctx) {
        List<String> result = new ArrayList<>();
        if (value instanceof List<?> list) {
            // Only List values are read; each entry is stringified and resolved, so a number 5
            // becomes "5".
            for (Object o : list) result.add(resolveString(String.valueOf(o), ctx));
        }
        return result;
    }

    public static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (value instanceof List<?> list) {
            for (Object o : list) {
                // Entries that are not maps are skipped; the cast to String keys is unchecked.
                if (o instanceof Map<?, ?> m) result.add((Map<String, Object>) m);
            }
        }
        return result;
    }

}
