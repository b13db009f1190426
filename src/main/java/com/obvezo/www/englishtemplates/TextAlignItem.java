/*
 * Holds the label shown for one alignment row.
 */
package com.obvezo.www.englishtemplates;

public class TextAlignItem {

    private String label;

    public TextAlignItem(String label) {

        this.label = label;

    }

    public String getLabel() {
        return label;
    }

}
