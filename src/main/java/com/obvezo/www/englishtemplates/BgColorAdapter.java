/*
 * Draws each background-colour swatch of the grid by painting the item's colour behind the image.
 * It overlays a check mark on the row whose index equals the "indexBgColor" preference, which
 * defaults to 21. That preference is read again for every row, so calling notifyDataSetChanged
 * after it changes is enough to move the check mark.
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

import java.util.ArrayList;

public class BgColorAdapter extends ArrayAdapter<BgColorItem> {
    public BgColorAdapter(Activity context, ArrayList<BgColorItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.text_bgcolor_grid, parent, false);
        }
        BgColorItem currentItem = getItem(position);
        ImageView colorImageView = rowView.findViewById(R.id.bgcolor_text_view);
        // Row 21 holds the last colorsWithNone entry, 0, which is fully transparent, so it shows
        // the fab_block image on 8 dp padding instead of a visible colour. Example: at a density
        // of 2.0, dp is (int)(8 * 2.0) = 16 pixels.
        if (position == 21) {
            int dp = (int) (8 * this.getContext().getResources().getDisplayMetrics().density);
            colorImageView.setPadding(dp, dp, dp, dp);
            colorImageView.setImageResource(R.drawable.fab_block);
            colorImageView.setBackgroundColor(currentItem.getColor());
        }
        else {
            // Recycled swatches reset the padding and image that row 21 sets.
            colorImageView.setPadding(0, 0, 0, 0);
            colorImageView.setImageDrawable(null);
            colorImageView.setBackgroundColor(currentItem.getColor());
        }
        ImageView selectedImageView = rowView.findViewById(R.id.bgcolor_selected_image_view);
        SharedPreferences prefs =  getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        if (position == prefs.getInt("indexBgColor", 21)) {
            // These indexes are the light swatches in TextStyles (yellow, green 0xff00ff00, cyan,
            // white, light grey), so they get the black check drawable while every other selected
            // row gets fab_done_filled.
            if ((position == 0) || (position == 7) || (position == 12) || (position == 16) || (position == 17)) {
                selectedImageView.setImageResource(R.drawable.fab_done_filled_black);
            }
            else {
                if (position == 21) { // clear the ugly block we set...
                    colorImageView.setImageResource(android.R.color.transparent);
                }
                selectedImageView.setImageResource(R.drawable.fab_done_filled);
            }
        }
        else {
            // Unselected rows clear the overlay, because a recycled view may still show the check
            // from an earlier position.
            selectedImageView.setImageResource(android.R.color.transparent);
        }

        return rowView;

    }

}
