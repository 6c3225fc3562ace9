/*
 * Holds one typed free-text answer, which Gson reads and writes under the JSON name "text" because
 * the field is exposed.
 */
package com.ixnolor.android.data.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeTextAnswer {

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
