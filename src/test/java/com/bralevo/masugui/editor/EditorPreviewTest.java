/*
 * Checks EditorPreview.build, which takes an enhanced and a fallback JSON document and returns a
 * definition, the source document of each element and a list of problems. The first test gets
 * warnings for unknown keys and an info entry for a data provider that has no data yet, with no
 * errors. The second gets an error when a document does not parse, which leaves no definition, and
 * an error for an element that cannot resolve, which drops only that element. Problems name the
 * document they came from and, where one applies, the element id.
 */
package com.bralevo.masugui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.descriptor.ServerElementDescriptors;
import com.bralevo.masugui.protocol.EditorDocument;
import com.bralevo.masugui.protocol.EditorProblem;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditorPreviewTest {

    @BeforeAll
    static void install() {
        // Runs once for the class; every build call here comes after the server element
        // descriptors are installed.
        ServerElementDescriptors.install();
    }

    @Test
    void reportsUnknownKeysAndMissingProviders() {
        // The fourth argument is the enhanced document and the fifth the fallback one, left empty
        // here.
        EditorPreview.Result result = EditorPreview.build(null, "previewtest", "never-opened", """
                {"title": "T", "colour": 1, "elements": [
                  {"type": "card_grid", "id": "cards", "cards": "$shop", "wobble": true},
                  {"type": "label", "id": "hello", "text": "Hi", "submitAction": "send"}]}""", "");
        assertNotNull(result.definition());
        assertFalse(result.hasErrors());
        // Both elements come from the enhanced document, so both sources are ENHANCED.
        assertEquals(2, result.sources().size());
        assertTrue(result.sources().values().stream().allMatch(EditorDocument.ENHANCED::equals));
        List<EditorProblem> problems = result.problems();
        // A top-level unknown key is reported against element id "".
        assertTrue(problems.contains(new EditorProblem(EditorProblem.Level.WARNING, EditorDocument.ENHANCED, "",
                "Unknown key 'colour'")), problems::toString);
        assertTrue(problems.contains(new EditorProblem(EditorProblem.Level.WARNING, EditorDocument.ENHANCED, "cards",
                "Unknown key 'wobble' for CARD_GRID")), problems::toString);
        // only text fields and steppers take a submit action
        assertTrue(problems.contains(new EditorProblem(EditorProblem.Level.WARNING, EditorDocument.ENHANCED, "hello",
                "Unknown key 'submitAction' for LABEL")), problems::toString);
        // never opened in game: the missing provider is information, not a fault
        assertTrue(problems.contains(new EditorProblem(EditorProblem.Level.INFO, EditorDocument.GUI, "",
                "No data for '$shop' until the GUI is opened in game")), problems::toString);
        // Exactly four problems, three warnings and one info, none of them an error, which is why
        // hasErrors is false.
        assertEquals(4, problems.size(), problems::toString);
    }

    @Test
    void reportsErrors() {
        // The enhanced "{}" is fine but the fallback text is cut off, so there is no definition
        // and the first problem blames FALLBACK.
        EditorPreview.Result broken = EditorPreview.build(null, "previewtest", "broken", "{}", "{\"elements\": [");
        assertNull(broken.definition());
        assertTrue(broken.hasErrors());
        assertEquals(EditorDocument.FALLBACK, broken.problems().get(0).document());

        // a card grid without its "cards" reference does not resolve; the rest of the GUI does
        EditorPreview.Result failed = EditorPreview.build(null, "previewtest", "failing", "", """
                {"elements": [{"type": "card_grid", "id": "grid"}, {"type": "label", "id": "ok"}]}""");
        assertTrue(failed.hasErrors());
        EditorProblem problem = failed.problems().get(0);
        assertEquals(List.of(EditorProblem.Level.ERROR, EditorDocument.FALLBACK, "grid"),
                List.of(problem.level(), problem.document(), problem.elementId()));
        // The unresolved grid is left out; the label still makes it into the definition.
        assertEquals(List.of("ok"), failed.definition().elements().stream().map(e -> e.id()).toList());
    }
}
