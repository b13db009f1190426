/*
 * Holds one swatch's ARGB colour for BgColorAdapter.
 */
package com.obvezo.www.englishtemplates;

public class BgColorItem {

    private int color;

    public BgColorItem(int color) {

        this.color = color;

    }

    public int getColor() {
        return color;
    }

}
