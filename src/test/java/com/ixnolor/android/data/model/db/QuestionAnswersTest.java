/*
 * Tests QuestionAnswers, which keeps answers as one JSON string whose shape depends on the
 * question type: a flat ordered key-to-text map for type 1, FreeTextAnswer objects for type 3, and
 * named groups of maps for type 5. The helpers build ordered maps and copy an object through its
 * JSON alone, so every read must come from the stored string. The tests cover round trips,
 * malformed and null input, positional access, shuffling and alternating splits.
 */
package com.ixnolor.android.data.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.gson.GsonBuilder;
import com.ixnolor.android.data.model.entity.FreeTextAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class QuestionAnswersTest {

    /**
     * Values are the upper-cased keys, so map("a", "b") is {a=A, b=B} in insertion order, which
     * the order-sensitive checks rely on.
     */
    private static LinkedHashMap<String, String> map(String... keys) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String key : keys) {
            map.put(key, key.toUpperCase());
        }
        return map;
    }

    /**
     * Three groups holding four entries in all, so counts and splits show whether the code works
     * per group or per entry.
     */
    private static LinkedHashMap<String, LinkedHashMap<String, String>> nested() {
        LinkedHashMap<String, LinkedHashMap<String, String>> nested = new LinkedHashMap<>();
        nested.put("g1", map("a", "b"));
        nested.put("g2", map("c"));
        nested.put("g3", map("d"));
        return nested;
    }

    /**
     * A fresh instance given only the JSON, so any later read has to parse the stored string.
     */
    private static QuestionAnswers copy(QuestionAnswers answers) {
        QuestionAnswers copy = new QuestionAnswers();
        copy.setAnswerJson(answers.getAnswerJson());
        return copy;
    }

    @Test
    public void storesAndReadsEachKindOfAnswers() {
        QuestionAnswers flat = new QuestionAnswers(1, map("a", "b"));
        // Compared as entry lists because map equality ignores order; the order must also survive
        // the round trip.
        assertEquals(new ArrayList<>(map("a", "b").entrySet()), new ArrayList<>(copy(flat).getAnswers().entrySet()));

        FreeTextAnswer text = new FreeTextAnswer();
        text.setText("typed");
        HashMap<String, FreeTextAnswer> free = new HashMap<>();
        free.put("f", text);
        QuestionAnswers freeText = new QuestionAnswers(3, new LinkedHashMap<>(free));
        assertEquals("typed", copy(freeText).getFreeTextAnswers().get("f").getText());

        QuestionAnswers nested = new QuestionAnswers(5, nested());
        assertEquals(nested(), copy(nested).getNestedAnswers());

        // Server JSON carries the answers as an escaped string under "value"; with only exposed
        // fields read and no type given, getAnswers still parses it as a flat map.
        QuestionAnswers fromServer = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson("{\"value\":\"{\\\"a\\\":\\\"A\\\"}\"}", QuestionAnswers.class);
        assertEquals(map("a"), fromServer.getAnswers());
    }

    @Test
    public void badOrUnstorableValuesStillRead() {
        List<Throwable> logged = new ArrayList<>();
        // Collects the throwable of each Timber log call so the test can count parse failures.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(t);
            }
        });
        QuestionAnswers bad = new QuestionAnswers();
        bad.setAnswerJson("{not json");
        assertTrue(bad.getAnswers().isEmpty());
        assertTrue(bad.getFreeTextAnswers().isEmpty());
        assertTrue(bad.getNestedAnswers().isEmpty());
        Timber.uprootAll();
        // One logged failure per getter shows that each getter parses the bad JSON itself and
        // falls back to an empty map.
        assertEquals(3, logged.size());

        // A null map must give a count of 0 and empty splits rather than failing, for type 1 and
        // type 5 alike.
        QuestionAnswers none = new QuestionAnswers(1, null);
        assertEquals(0, none.getAnswerCount());
        assertTrue(none.splitAnswers().first.isEmpty());
        none = new QuestionAnswers(5, null);
        assertEquals(0, none.getAnswerCount());
        assertTrue(none.splitNestedAnswers().first.isEmpty());
        assertTrue(new QuestionAnswers(3, null).getFreeTextAnswers().isEmpty());

        // The override makes the stored field's setter throw; setAnswers must still leave the
        // answers readable through getRawAnswer and getAnswers.
        QuestionAnswers unmanaged = new QuestionAnswers() {
            @Override
            public void realmSet$answerJson(String value) {
                throw new IllegalStateException("outside a write transaction");
            }
        };
        unmanaged.setAnswers(map("a"));
        assertEquals("{\"a\":\"A\"}", unmanaged.getRawAnswer());
        assertEquals(map("a"), unmanaged.getAnswers());
    }

    @Test
    public void picksByPositionAndCounts() {
        // Keys c, a, b keep insertion order, so index 1 is a with value A and index 2 is key b;
        // index 3 is past the end and gives an empty string, and index -1 gives null.
        QuestionAnswers answers = new QuestionAnswers(1, map("c", "a", "b"));
        assertEquals("A", answers.getAnswerAt(1));
        assertEquals("b", answers.getEntryAt(2).getKey());
        assertEquals("", answers.getAnswerAt(3));
        assertNull(answers.getEntryAt(-1));
        assertEquals(3, answers.getAnswerCount());
        // For type 5 the count is the three groups, not the four answers inside them.
        assertEquals(3, new QuestionAnswers(5, nested()).getAnswerCount());
    }

    @Test
    public void shuffleKeepsEntriesAndChangesOrder() {
        // Map equality ignores order, so it checks only that each shuffle keeps every key and
        // value; the key list catches a change of order, and with 720 orders, five shuffles all
        // returning the original is very unlikely.
        QuestionAnswers answers = new QuestionAnswers(1, map("a", "b", "c", "d", "e", "f"));
        List<String> before = new ArrayList<>(answers.getAnswers().keySet());
        boolean changed = false;
        for (int i = 0; i < 5; i++) {
            answers.shuffleAnswers();
            assertEquals(map("a", "b", "c", "d", "e", "f"), answers.getAnswers());
            changed |= !before.equals(new ArrayList<>(answers.getAnswers().keySet()));
        }
        assertTrue(changed);
    }

    @Test
    public void splitsAlternately() {
        // Positions 0, 2 and 4 (a, c, e) go to the first map and 1 and 3 (b, d) to the second.
        Pair<LinkedHashMap<String, String>, LinkedHashMap<String, String>> split =
                new QuestionAnswers(1, map("a", "b", "c", "d", "e")).splitAnswers();
        assertEquals(map("a", "c", "e"), split.first);
        assertEquals(map("b", "d"), split.second);

        // Whole groups alternate: g1 and g3 go first, so their entries a, b and d are merged
        // there, while g2 gives c.
        split = new QuestionAnswers(5, nested()).splitNestedAnswers();
        assertEquals(map("a", "b", "d"), split.first);
        assertEquals(map("c"), split.second);
    }

}
