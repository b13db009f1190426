/*
 * Renders each font row with its label drawn in that row's own typeface and a check mark on the
 * row matching the "indexTypeFace" preference.
 */
package com.obvezo.www.englishtemplates;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<FontItem> {
    public FontAdapter(Activity context, ArrayList<FontItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.text_font_list, parent, false);
        }
        FontItem currentItem = getItem(position);
        TextView textView = rowView.findViewById(R.id.font_text_view);
        textView.setText(currentItem.getLabel());
        // Setting the typeface on every bind replaces the one left on a recycled row.
        textView.setTypeface(currentItem.getTypeface());
        ImageView selectedImageView = rowView.findViewById(R.id.font_selected_image_view);
        SharedPreferences prefs =  getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // The default 0 matches the one TextFontFragment uses, so "Sans Serif" is checked before
        // any choice is saved. The preference is reread on each bind, so a redraw after a tap
        // moves the check.
        if (position == prefs.getInt("indexTypeFace", 0)) {
            selectedImageView.setImageResource(R.drawable.fab_done_filled);
        }
        else {
            // Clears the check a recycled row may still show.
            selectedImageView.setImageResource(android.R.color.transparent);
        }

        return rowView;

    }

}
