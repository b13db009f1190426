/*
 * Renders the three alignment labels and shows a check mark on the row whose index equals the
 * "indexTextAlign" preference, which defaults to 0.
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

public class TextAlignAdapter extends ArrayAdapter<TextAlignItem> {
    public TextAlignAdapter(Activity context, ArrayList<TextAlignItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.text_align_list, parent, false);
        }
        TextAlignItem currentItem = getItem(position);
        TextView textView = rowView.findViewById(R.id.align_text_view);
        textView.setText(currentItem.getLabel());
        ImageView selectedImageView = rowView.findViewById(R.id.align_selected_image_view);
        SharedPreferences prefs =  getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // The preference is read on each bind, so TextAlignFragment's notifyDataSetChanged after
        // saving a tap is enough to move the check. The default 0 matches the fragment's default,
        // so "Left" is checked first.
        if (position == prefs.getInt("indexTextAlign", 0)) {
            selectedImageView.setImageResource(R.drawable.fab_done_filled);
        }
        else {
            // Clears the check a recycled row may still show.
            selectedImageView.setImageResource(android.R.color.transparent);
        }

        return rowView;

    }

}
