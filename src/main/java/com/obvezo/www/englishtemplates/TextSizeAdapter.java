/*
 * Renders the six size labels and checks the row whose index equals the "indexTextSize"
 * preference, which defaults to 2.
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

public class TextSizeAdapter extends ArrayAdapter<TextSizeItem> {
    public TextSizeAdapter(Activity context, ArrayList<TextSizeItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.text_size_list, parent, false);
        }
        TextSizeItem currentItem = getItem(position);
        TextView textView = rowView.findViewById(R.id.size_text_view);
        textView.setText(currentItem.getLabel());
        ImageView selectedImageView = rowView.findViewById(R.id.size_selected_image_view);
        SharedPreferences prefs =  getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // The default 2, "Small", matches TextSizeFragment's default. The preference is read on
        // each bind, so a redraw after a tap moves the check.
        if (position == prefs.getInt("indexTextSize", 2)) {
            selectedImageView.setImageResource(R.drawable.fab_done_filled);
        }
        else {
            // Clears any check left on a recycled row.
            selectedImageView.setImageResource(android.R.color.transparent);
        }

        return rowView;

    }

}
