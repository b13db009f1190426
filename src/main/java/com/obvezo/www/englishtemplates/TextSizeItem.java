/*
 * Holds the label shown for one text size row.
 */
package com.obvezo.www.englishtemplates;

public class TextSizeItem {

    private String label;

    public TextSizeItem(String label) {

        this.label = label;

    }

    public String getLabel() {
        return label;
    }

}
