/*
 * Pairs a font label with the typeface used to draw it in FontAdapter; both values are set once in
 * the constructor.
 */
package com.obvezo.www.englishtemplates;

import android.graphics.Typeface;

public class FontItem {

    private String label;
    private Typeface typeface;


    public FontItem(String label, Typeface typeface) {

        this.label = label;
        this.typeface = typeface;


    }

    public String getLabel() {
        return label;
    }

    public Typeface getTypeface() {
        return typeface;
    }

}
