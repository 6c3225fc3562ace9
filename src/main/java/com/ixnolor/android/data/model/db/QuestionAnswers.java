/*
 * Stores a question's answer options as one JSON string persisted through Realm, with a stored
 * type code, and converts that string to and from three map shapes: plain string values,
 * FreeTextAnswer values, and groups of string maps. Each setter records its type code (0, 1 or 2),
 * serializes with Gson and passes through setAnswerJson, which drops every cached map. Each getter
 * parses lazily and caches its map until the next set. It returns an empty map when the JSON is
 * null, the literal "null" or unparseable. The remaining methods work on the flat map: positional
 * lookup, shuffling, and splitting into two alternating halves.
 */
package com.ixnolor.android.data.model.db;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixnolor.android.data.model.entity.FreeTextAnswer;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class QuestionAnswers extends RealmObject
        implements io.realm.com_ixnolor_android_data_model_db_QuestionAnswersRealmProxyInterface {

    @Expose
    @SerializedName("value")
    private String answerJson;

    /**
     * Type code written by the setters: 0 for the flat map, 1 for free-text answers and 2 for
     * nested groups; getAnswerCount reads it.
     */
    private int type;
    /**
     * Holds a value only after storing it into answerJson threw IllegalStateException;
     * getRawAnswer prefers it, and a later successful store clears it.
     */
    @Ignore
    private String rawAnswer;
    @Ignore
    private List<Integer> order;

    /**
     * Cached parse results, where null means not yet parsed; callers get the cached instance
     * itself, so their edits show in later reads but reach answerJson only through a setter.
     */
    @Ignore
    private LinkedHashMap<String, String> answers;

    @Ignore
    private HashMap<String, FreeTextAnswer> freeTextAnswers;

    @Ignore
    private LinkedHashMap<String, LinkedHashMap<String, String>> nestedAnswers;

    public QuestionAnswers() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        rawAnswer = null;
        order = null;
    }

    /**
     * Picks the setter from the caller's code: 3 or 4 store free-text answers (stored type 1), 5
     * or 6 store nested groups (type 2), and any other code stores a flat map (type 0). The casts
     * are unchecked, so the values must already have the matching shape.
     */
    public QuestionAnswers(int type, LinkedHashMap<String, ?> answers) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        rawAnswer = null;
        order = null;

        if (type == 4
                || type == 3) {
            setFreeTextAnswers((HashMap<String, FreeTextAnswer>) answers);
        } else if (type == 6
                || type == 5) {
            setNestedAnswers((LinkedHashMap<String, LinkedHashMap<String, String>>) answers);
        } else {
            setAnswers((LinkedHashMap<String, String>) answers);
        }
    }

    public String getAnswerJson() {
        return realmGet$answerJson();
    }

    /**
     * Example: after a failed store of "{}", this returns "{}" even though answerJson still holds
     * its earlier value.
     */
    public String getRawAnswer() {
        return rawAnswer == null ? getAnswerJson() : rawAnswer;
    }

    public void setAnswerJson(String value) {
        // The caches are cleared before the store is tried, so even a failed store makes every
        // getter reparse.
        answers = null;
        freeTextAnswers = null;
        nestedAnswers = null;

        try {
            realmSet$answerJson(value);
            rawAnswer = null;
        } catch (IllegalStateException e) {
            // the value could not be stored, so it is kept in memory instead
            rawAnswer = value;
        }
    }

    /**
     * Gson writes the map in insertion order, so {a=x, b=y} becomes {"a":"x","b":"y"} and parses
     * back in the same order.
     */
    public void setAnswers(LinkedHashMap<String, String> answers) {
        realmSet$type(0);
        if (answers == null) {
            // A null map is stored as the JSON literal "null", which the getters read back as an
            // empty map.
            setAnswerJson("null");
            return;
        }
        setAnswerJson(new Gson().toJson(answers));
    }

    public void setFreeTextAnswers(HashMap<String, FreeTextAnswer> answers) {
        realmSet$type(1);
        if (answers == null) {
            setAnswerJson("null");
            return;
        }
        setAnswerJson(new Gson().toJson(answers));
    }

    public void setNestedAnswers(LinkedHashMap<String, LinkedHashMap<String, String>> answers) {
        realmSet$type(2);
        if (answers == null) {
            setAnswerJson("null");
            return;
        }
        setAnswerJson(new Gson().toJson(answers));
    }

    /**
     * Reads answerJson directly rather than through getRawAnswer, so a value held after a failed
     * store is not seen here.
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> getNestedAnswers() {
        if (nestedAnswers != null) {
            return nestedAnswers;
        }

        try {
            nestedAnswers = new Gson().fromJson(realmGet$answerJson(), new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {
            }.getType());
        } catch (Exception ex) {
            Timber.e(ex, "Could not prepare Order Linked Hashmap for answers");
            // On a parse failure the result is an empty map, so callers never get an exception.
            nestedAnswers = new LinkedHashMap<>(0);
        }
        // Gson yields null for null input and for the literal "null" the setters write, so both
        // end as an empty map.
        if (nestedAnswers == null) {
            nestedAnswers = new LinkedHashMap<>(0);
        }

        return nestedAnswers;
    }

    /**
     * The only getter that reads through getRawAnswer, so it also parses a value kept after a
     * failed store.
     */
    public LinkedHashMap<String, String> getAnswers() {
        if (answers != null) {
            return answers;
        }

        String json = getRawAnswer();
        if (json == null) {
            answers = new LinkedHashMap<>(0);
            return answers;
        }

        try {
            answers = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception ex) {
            Timber.e(ex, "Could not prepare Linked Hashmap for answers");
            answers = new LinkedHashMap<>(0);
        }
        if (answers == null) {
            answers = new LinkedHashMap<>(0);
        }

        return answers;
    }

    public HashMap<String, FreeTextAnswer> getFreeTextAnswers() {
        if (freeTextAnswers != null) {
            return freeTextAnswers;
        }

        // Reads answerJson directly, and an empty string is handled the same as null.
        if (realmGet$answerJson() == null || realmGet$answerJson().length() == 0) {
            freeTextAnswers = new HashMap<>();
            return freeTextAnswers;
        }

        try {
            freeTextAnswers = new Gson().fromJson(realmGet$answerJson(), new TypeToken<HashMap<String, FreeTextAnswer>>() {
            }.getType());
        } catch (Exception ex) {
            Timber.e(ex, "Could not prepare FreeText Hashmap for answers");
            freeTextAnswers = new HashMap<>();
        }
        if (freeTextAnswers == null) {
            freeTextAnswers = new HashMap<>();
        }

        return freeTextAnswers;
    }

    /**
     * Negative or out-of-range positions give "" rather than null; for example, position 1 of
     * {a=x, b=y} returns "y" and position 2 returns "".
     */
    public String getAnswerAt(int position) {
        Map.Entry<String, String> entry = getEntryAt(position);
        if (entry == null) {
            return "";
        }
        return entry.getValue();
    }

    /**
     * Walks the entries in insertion order, costing up to one pass per lookup; i is compared
     * before it is incremented, so position 0 is the first entry.
     */
    public Map.Entry<String, String> getEntryAt(int position) {
        int i = 0;
        for (Map.Entry<String, String> entry : getAnswers().entrySet()) {
            if (i++ == position) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Entries are copied to a list because a LinkedHashMap cannot be reordered in place.
     * setAnswers then rewrites the JSON, sets type 0 and clears the caches.
     */
    public void shuffleAnswers() {
        final LinkedHashMap<String, String> answers = getAnswers();
        final List<Map.Entry<String, String>> entries = new ArrayList<>(answers.entrySet());
        Collections.shuffle(entries);
        final LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        setAnswers(result);
    }

    /**
     * Type 2 counts the outer groups; any other type counts the entries of the flat map.
     */
    public int getAnswerCount() {
        return realmGet$type() == 2 ? getNestedAnswers().size() : getAnswers().size();
    }

    /**
     * Deals entries alternately into two maps, starting with the first; for example, a, b, c, d, e
     * gives {a, c, e} and {b, d}.
     */
    public Pair<LinkedHashMap<String, String>, LinkedHashMap<String, String>> splitAnswers() {
        final LinkedHashMap<String, String> answers = getAnswers();
        final LinkedHashMap<String, String> first = new LinkedHashMap<>();
        final LinkedHashMap<String, String> second = new LinkedHashMap<>();
        boolean next = true;
        for (Map.Entry<String, String> entry : answers.entrySet()) {
            if (next) {
                first.put(entry.getKey(), entry.getValue());
            } else {
                second.put(entry.getKey(), entry.getValue());
            }
            next = !next;
        }

        return new Pair<>(first, second);
    }

    public Pair<LinkedHashMap<String, String>, LinkedHashMap<String, String>> splitNestedAnswers() {
        final LinkedHashMap<String, LinkedHashMap<String, String>> nestedAnswers = getNestedAnswers();
        final LinkedHashMap<String, String> first = new LinkedHashMap<>();
        final LinkedHashMap<String, String> second = new LinkedHashMap<>();
        boolean next = true;

        // The flag flips once per group, not per entry, so all entries of groups 1, 3, 5 go to
        // first and those of groups 2, 4 go to second; a key repeated on one side keeps its last
        // value.
        for (LinkedHashMap<String, String> answers : nestedAnswers.values()) {
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (next) {
                    first.put(entry.getKey(), entry.getValue());
                } else {
                    second.put(entry.getKey(), entry.getValue());
                }
            }
            next = !next;
        }

        return new Pair<>(first, second);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Integer> getOrder() {
        return order;
    }

    public void setOrder(List<Integer> order) {
        this.order = order;
    }

    /**
     * Realm interface accessors; the methods above reach the stored fields only through these.
     */
    @Override
    public void realmSet$answerJson(String value) {
        this.answerJson = value;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public String realmGet$answerJson() {
        return answerJson;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

}
