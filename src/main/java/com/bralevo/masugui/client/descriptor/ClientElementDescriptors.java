/*
 * Builds the client-side table that pairs each ElementType with its element class, renderer,
 * palette name, an optional input handler and a callback that writes default properties into an
 * element's JsonObject. The palette list is built first, and the type-keyed map is derived from it
 * during class initialisation. That step also checks that each ElementType has exactly one entry,
 * so any failure surfaces on the first use of the class. Lookups by type go through the map, while
 * the editor palette reads the list as is. The default bodies are filled with EditorJson helpers
 * and plain JsonObject calls.
 */
package com.bralevo.masugui.client.descriptor;

import com.bralevo.masugui.client.input.ButtonInput;
import com.bralevo.masugui.client.input.CardGridInput;
import com.bralevo.masugui.client.input.CheckboxInput;
import com.bralevo.masugui.client.input.DropdownInput;
import com.bralevo.masugui.client.input.ItemDisplayInput;
import com.bralevo.masugui.client.input.ItemGridInput;
import com.bralevo.masugui.client.input.ListViewInput;
import com.bralevo.masugui.client.input.ScrollPanelInput;
import com.bralevo.masugui.client.input.SegmentedInput;
import com.bralevo.masugui.client.input.SidebarInput;
import com.bralevo.masugui.client.input.SliderInput;
import com.bralevo.masugui.client.input.StepperInput;
import com.bralevo.masugui.client.input.TabBarInput;
import com.bralevo.masugui.client.input.ToggleSwitchInput;
import com.bralevo.masugui.client.input.WindowInput;
import com.bralevo.masugui.client.render.BannerRenderer;
import com.bralevo.masugui.client.render.ButtonRenderer;
import com.bralevo.masugui.client.render.CardGridRenderer;
import com.bralevo.masugui.client.render.CheckboxRenderer;
import com.bralevo.masugui.client.render.DividerRenderer;
import com.bralevo.masugui.client.render.DropdownRenderer;
import com.bralevo.masugui.client.render.ElementRenderer;
import com.bralevo.masugui.client.render.ImageRenderer;
import com.bralevo.masugui.client.render.ItemDisplayRenderer;
import com.bralevo.masugui.client.render.ItemGridRenderer;
import com.bralevo.masugui.client.render.KeyValueRenderer;
import com.bralevo.masugui.client.render.LabelRenderer;
import com.bralevo.masugui.client.render.ListRenderer;
import com.bralevo.masugui.client.render.PanelRenderer;
import com.bralevo.masugui.client.render.PlayerHeadRenderer;
import com.bralevo.masugui.client.render.ProgressBarRenderer;
import com.bralevo.masugui.client.render.ScrollPanelRenderer;
import com.bralevo.masugui.client.render.SectionRenderer;
import com.bralevo.masugui.client.render.SegmentedRenderer;
import com.bralevo.masugui.client.render.SidebarRenderer;
import com.bralevo.masugui.client.render.SliderRenderer;
import com.bralevo.masugui.client.render.StatusBarRenderer;
import com.bralevo.masugui.client.render.StepperRenderer;
import com.bralevo.masugui.client.render.SwitchRenderer;
import com.bralevo.masugui.client.render.TabBarRenderer;
import com.bralevo.masugui.client.render.TextFieldPictureRenderer;
import com.bralevo.masugui.client.render.TextFieldRenderer;
import com.bralevo.masugui.client.render.WindowRenderer;
import com.bralevo.masugui.element.Banner;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.Checkbox;
import com.bralevo.masugui.element.Divider;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Image;
import com.bralevo.masugui.element.ItemDisplay;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.element.KeyValueList;
import com.bralevo.masugui.element.Label;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.Panel;
import com.bralevo.masugui.element.PlayerHead;
import com.bralevo.masugui.element.ProgressBar;
import com.bralevo.masugui.element.ScrollPanel;
import com.bralevo.masugui.element.Section;
import com.bralevo.masugui.element.Segmented;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.Slider;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.Stepper;
import com.bralevo.masugui.element.TabBar;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.element.ToggleSwitch;
import com.bralevo.masugui.element.Window;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The list of element descriptors on the client: one
 * {@code .builder(...)...build()} entry per {@link ElementType}.
 *
 * <p>The order of the list below is the editor's palette order.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class ClientElementDescriptors {

    /**
     * List.of gives an unmodifiable list that rejects null entries, so the palette cannot be
     * changed after class load. Entries with no input(...) call get no input handler here; what
     * the builder does in that case is up to ClientElementDescriptor. Adding a new ElementType
     * constant without adding an entry to this list makes class initialisation throw.
     */
    private static final List<ClientElementDescriptor<?>> PALETTE_ORDER = List.of(
            ClientElementDescriptor.builder(ElementType.WINDOW, Window.class,
                            new WindowRenderer(), "Window")
                    .input(new WindowInput())
                    .fillsTheGui()
                    .editorDefaults(element -> {
                        // Window is the only entry that calls fillsTheGui, and its defaults set no
                        // width or height. Colours throughout this list are stored as hex strings
                        // with no leading '#'.
                        element.addProperty("title", "Title");
                        element.addProperty("accent", "FFAA00");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.SECTION, Section.class,
                            new SectionRenderer(), "Section")
                    .editorDefaults(element -> {
                        // Only width is given, with no height, just as for several other entries
                        // below. EditorJson.size is used only where both dimensions get a default.
                        element.addProperty("width", 120);
                        element.addProperty("label", "Section");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.LIST, ListView.class,
                            new ListRenderer(), "List")
                    .input(new ListViewInput())
                    .editorDefaults(element -> {
                        // Writes width 160 and height 90. The rows value is stored as the literal
                        // string "$rows", not as an array.
                        EditorJson.size(element, 160, 90);
                        element.addProperty("rows", "$rows");
                        // Produces a one-element array holding an object with header "Value" (a
                        // JSON string) and offset 8 (a JSON number). The number stays numeric
                        // because EditorJson.objects keeps Number values as numbers.
                        element.add("columns", EditorJson.objects(Map.of(
                                "header", "Value",
                                "offset", 8)));
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.SIDEBAR, Sidebar.class,
                            new SidebarRenderer(), "Sidebar")
                    .input(new SidebarInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 80, 60);
                        // Each Map becomes one object, giving
                        // [{"label":"First"},{"label":"Second"}].
                        element.add("entries", EditorJson.objects(
                                Map.of("label", "First"),
                                Map.of("label", "Second")));
                        element.addProperty("active", 0);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.CARD_GRID, CardGrid.class,
                            new CardGridRenderer(), "Cards")
                    .input(new CardGridInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 200, 100);
                        element.addProperty("cards", "$cards");
                        element.addProperty("columns", 3);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.KEY_VALUE, KeyValueList.class,
                            new KeyValueRenderer(), "Key/value")
                    .editorDefaults(element -> {
                        element.addProperty("width", 120);
                        // A single row object with two string fields. Its key order follows Map.of
                        // iteration, which is unspecified.
                        element.add("rows", EditorJson.objects(Map.of("label", "Key", "value", "Value")));
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.BUTTON, Button.class,
                            new ButtonRenderer(), "Button")
                    .input(new ButtonInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 60, 16);
                        element.addProperty("label", "Button");
                        element.addProperty("style", "PRIMARY");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.STEPPER, Stepper.class,
                            new StepperRenderer(), "Stepper")
                    .input(new StepperInput())
                    .editorDefaults(element -> {
                        element.addProperty("width", 70);
                        element.addProperty("label", "Amount");
                        // Unlike the slider's numeric value, the stepper's default value is the
                        // JSON string "1".
                        element.addProperty("value", "1");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.SWITCH, ToggleSwitch.class,
                            new SwitchRenderer(), "Switch")
                    .input(new ToggleSwitchInput())
                    .editorDefaults(element -> {
                        element.addProperty("width", 160);
                        element.addProperty("label", "Option");
                        // Stored as a JSON boolean, not as a string.
                        element.addProperty("on", false);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.SEGMENTED, Segmented.class,
                            new SegmentedRenderer(), "Segmented")
                    .input(new SegmentedInput())
                    .editorDefaults(element -> {
                        element.addProperty("width", 120);
                        // Produces the array ["One","Two","Three"] of JSON strings.
                        element.add("options", EditorJson.strings("One", "Two", "Three"));
                        element.addProperty("selected", 0);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.TEXT_FIELD, TextField.class,
                            new TextFieldRenderer(), "Text field")
                    .drawnAsWidget(new TextFieldPictureRenderer())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 100, 14);
                        element.addProperty("placeholder", "Search");
                        element.addProperty("modern", true);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.DROPDOWN, Dropdown.class,
                            new DropdownRenderer(), "Dropdown")
                    .input(new DropdownInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 80, 14);
                        element.add("options", EditorJson.strings("Option 1", "Option 2", "Option 3"));
                        // The key names differ between similar elements: "selectedIndex" here and
                        // "selected" for Segmented. Copy keys per element type, not across
                        // entries.
                        element.addProperty("selectedIndex", 0);
                        element.addProperty("modern", true);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.BANNER, Banner.class,
                            new BannerRenderer(), "Banner")
                    .editorDefaults(element -> {
                        element.addProperty("width", 160);
                        element.addProperty("text", "Message");
                        element.addProperty("kind", "info");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.STATUS_BAR, StatusBar.class,
                            new StatusBarRenderer(), "Status bar")
                    .editorDefaults(element -> {
                        element.addProperty("width", 160);
                        element.add("hints", EditorJson.objects(Map.of("key", "Click", "action", "Select")));
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.LABEL, Label.class,
                            new LabelRenderer(), "Label")
                    .editorDefaults(element -> {
                        element.addProperty("text", "Label");
                        element.addProperty("color", "FFFFFF");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.PANEL, Panel.class,
                            new PanelRenderer(), "Panel")
                    .editorDefaults(element -> {
                        EditorJson.size(element, 100, 60);
                        // This colour has eight hex digits, while the border colour and most other
                        // colours here have six.
                        element.addProperty("backgroundColor", "CC000000");
                        element.addProperty("borderColor", "333333");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.ITEM_GRID, ItemGrid.class,
                            new ItemGridRenderer(), "Item grid")
                    .input(new ItemGridInput())
                    .editorDefaults(element -> {
                        element.addProperty("columns", 9);
                        element.addProperty("rows", 3);
                        // Like the list's rows and the cards' cards, items defaults to a
                        // "$"-prefixed string rather than an array.
                        element.addProperty("items", "$items");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.ITEM_DISPLAY, ItemDisplay.class,
                            new ItemDisplayRenderer(), "Item")
                    .input(new ItemDisplayInput())
                    .editorDefaults(element -> {
                        element.addProperty("size", 18);
                        // The item is given as a namespaced id string, just as the image texture
                        // below is given as a namespaced path.
                        element.addProperty("item", "minecraft:diamond");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.PROGRESS_BAR, ProgressBar.class,
                            new ProgressBarRenderer(), "Progress")
                    .editorDefaults(element -> {
                        EditorJson.size(element, 80, 8);
                        // A JSON double, next to an integer-free hex colour string.
                        element.addProperty("progress", 0.5);
                        element.addProperty("fillColor", "44AA44");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.DIVIDER, Divider.class,
                            new DividerRenderer(), "Divider")
                    .editorDefaults(element -> {
                        element.addProperty("width", 80);
                        element.addProperty("color", "333333");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.IMAGE, Image.class,
                            new ImageRenderer(), "Image")
                    .editorDefaults(element -> {
                        EditorJson.size(element, 48, 48);
                        element.addProperty("texture", "minecraft:textures/block/stone.png");
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.PLAYER_HEAD, PlayerHead.class,
                            new PlayerHeadRenderer(), "Head")
                    .editorDefaults(element -> element.addProperty("size", 16))
                    .build(),

            ClientElementDescriptor.builder(ElementType.CHECKBOX, Checkbox.class,
                            new CheckboxRenderer(), "Checkbox")
                    .input(new CheckboxInput())
                    .editorDefaults(element -> element.addProperty("label", "Check"))
                    .build(),

            ClientElementDescriptor.builder(ElementType.SLIDER, Slider.class,
                            new SliderRenderer(), "Slider")
                    .input(new SliderInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 80, 14);
                        // The default value 0.5 lies between min 0 and max 1. The bounds are
                        // written as integers and the value as a double.
                        element.addProperty("value", 0.5);
                        element.addProperty("min", 0);
                        element.addProperty("max", 1);
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.TAB_BAR, TabBar.class,
                            new TabBarRenderer(), "Tabs")
                    .input(new TabBarInput())
                    .editorDefaults(element -> {
                        element.addProperty("width", 120);
                        element.add("tabs", EditorJson.strings("Tab 1", "Tab 2", "Tab 3"));
                    })
                    .build(),

            ClientElementDescriptor.builder(ElementType.SCROLL_PANEL, ScrollPanel.class,
                            new ScrollPanelRenderer(), "Scroll box")
                    .input(new ScrollPanelInput())
                    .editorDefaults(element -> {
                        EditorJson.size(element, 80, 100);
                        // The content height of 200 is larger than the box's own height of 100 set
                        // just above.
                        element.addProperty("contentHeight", 200);
                    })
                    .build());

    /**
     * Must stay below PALETTE_ORDER. Static fields initialise in textual order, so if this line
     * came first, byType would receive null and the loop would throw NullPointerException.
     */
    private static final Map<ElementType, ClientElementDescriptor<?>> BY_TYPE = byType(PALETTE_ORDER);

    /**
     * Private, so the class holds only static lookups and is never instantiated.
     */
    private ClientElementDescriptors() {
    }

    /**
     * Indexes the descriptor list, failing fast when a type has two
     * descriptors or when an {@link ElementType} has none.
     */
    private static Map<ElementType, ClientElementDescriptor<?>> byType(List<ClientElementDescriptor<?>> descriptors) {
        // An EnumMap keyed by the enum gives array-backed lookup. It also throws
        // NullPointerException if a descriptor reports a null type.
        Map<ElementType, ClientElementDescriptor<?>> byType = new EnumMap<>(ElementType.class);
        for (ClientElementDescriptor<?> descriptor : descriptors) {
            // put returns the previous mapping for the key, so a non-null result means an earlier
            // entry already claimed this type. Because it runs inside static initialisation, this
            // exception reaches the first caller as ExceptionInInitializerError, and later uses of
            // the class fail with NoClassDefFoundError.
            if (byType.put(descriptor.type(), descriptor) != null) {
                throw new IllegalStateException("Two client descriptors for element type " + descriptor.type());
            }
        }
        // A second pass over the enum catches types with no entry, which the first loop cannot
        // notice. Together the two loops prove that each constant maps to exactly one descriptor.
        for (ElementType type : ElementType.values()) {
            if (!byType.containsKey(type)) {
                throw new IllegalStateException("No client descriptor for element type " + type);
            }
        }
        // The wrapped EnumMap is not referenced anywhere else, so the read-only view cannot change
        // after this point.
        return Collections.unmodifiableMap(byType);
    }

    public static ClientElementDescriptor<?> get(ElementType type) {
        // For any non-null type the result is non-null, since byType rejected incomplete coverage.
        // For a null type, EnumMap.get returns null.
        return BY_TYPE.get(type);
    }

    /** The renderer for a type — total, because {@link #byType} verified every type is covered. */
    public static ElementRenderer renderer(ElementType type) {
        // Delegates to the descriptor found by the same map lookup as get.
        return BY_TYPE.get(type).renderer();
    }

    /** The editor palette, in definition order. */
    public static List<ClientElementDescriptor<?>> paletteOrder() {
        // Returns the shared list itself. It needs no copy because List.of lists are unmodifiable.
        return PALETTE_ORDER;
    }
}
