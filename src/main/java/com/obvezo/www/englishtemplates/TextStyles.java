package com.obvezo.www.englishtemplates;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.Gravity;

// all the styles are stored inside this file

public class TextStyles {


    // my fonts and ids
    static private  Typeface[] fontFaces = {Typeface.SANS_SERIF,
            Typeface.DEFAULT_BOLD,
            Typeface.MONOSPACE,
            Typeface.SERIF};

    // my colors and ids
    static private int[] colors = {0xffffff00, // yellow
            Color.parseColor("#EF6C00"), // orange / peach
            0xffff0000,  // 3 red
            Color.parseColor("#EE0290"), // 4 crimson
            0xffff00ff,  // 5 magenta
            Color.parseColor("#7B1FA2"), // 6 purple
            Color.parseColor("#7CB342"), // 7 slimegreen
            0xff00ff00, // 8, green
            Color.parseColor("#1B5E20"), // 9, forest green
            Color.parseColor("#B71C1C"), // 10, maroon
            Color.parseColor("#880E4F"), // 11, plumb
            Color.parseColor("#4D1300"), // 12, brown
            0xff00ffff,  // 13 cyan
            Color.parseColor("#00B0FF"), // 14 sky blue
            Color.parseColor("#0D47A1"), // 15 blue
            Color.parseColor("#3D00E0"), // 16 violet
            0xffffffff,  // 17 white
            0xffcccccc,  // 18 light grey
            0xff888888,  // 19 grey
            0xff444444,  // 20 dark grey
            0xff000000,};
    // same colors plus a transparent "none" entry at the end
    static private int[] colorsWithNone = {0xffffff00, // yellow
            Color.parseColor("#EF6C00"), // orange / peach
            0xffff0000,  // 3 red
            Color.parseColor("#EE0290"), // 4 crimson
            0xffff00ff,  // 5 magenta
            Color.parseColor("#7B1FA2"), // 6 purple
            Color.parseColor("#7CB342"), // 7 slimegreen
            0xff00ff00, // 8, green
            Color.parseColor("#1B5E20"), // 9, forest green
            Color.parseColor("#B71C1C"), // 10, maroon
            Color.parseColor("#880E4F"), // 11, plumb
            Color.parseColor("#4D1300"), // 12, brown
            0xff00ffff,  // 13 cyan
            Color.parseColor("#00B0FF"), // 14 sky blue
            Color.parseColor("#0D47A1"), // 15 blue
            Color.parseColor("#3D00E0"), // 16 violet
            0xffffffff,  // 17 white
            0xffcccccc,  // 18 light grey
            0xff888888,  // 19 grey
            0xff444444,  // 20 dark grey
            0xff000000,
    0};

    /**
     * Indexed by the text-size row; must hold one entry per row in TextSizeFragment (six).
     */
    static private float[] textSizes = {12f, 18f, 24f, 30f, 36f, 48f};
    /**
     * Indexed by the align row: Left, Center, Right in TextAlignFragment.
     */
    static private int[] gravities = {Gravity.START, Gravity.CENTER, Gravity.END};
    static private Layout.Alignment[] alignments = {Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE};

    /**
     * Index 21 is the trailing 0, fully transparent, used as the "none" background; valid indexes
     * are 0 to 21.
     */
    public static int getColorWithNone(int i) {
        return colorsWithNone[i];
    }
    /**
     * Valid indexes are 0 to 20; no bounds check, so a larger index throws.
     */
    public static int getColor(int i) {
        return colors[i];
    }

    public static Layout.Alignment getAlignment(int i) {
        return alignments[i];
    }

    public static float getTextSize(int i) {
        return textSizes[i];
    }

    public static int getGravity(int i) {
        return gravities[i];
    }

    /**
     * Only indexes 0 to 3 exist; TextFontFragment sends higher rows to its own loader.
     */
    public static Typeface getTypeface(int i) {return fontFaces[i];}
}
