package com.obvezo.www.englishtemplates;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows profiles as a list or as square grid tiles, chosen by the "isList" preference.
 */
public class ProfileListAdapter extends ArrayAdapter<Profile> {
    public ProfileListAdapter(Activity context, ArrayList<Profile> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {


        // Read on each call; a recycled row inflated for the other mode would keep its old layout,
        // so the list must be rebuilt after the mode changes.
        boolean isList = getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getBoolean("isList", true);

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(
                    isList ? R.layout.item_list : R.layout.item_grid, parent, false);
        }

        Profile currentItem = getItem(position);
        TextView textView = rowView.findViewById(R.id.name_text_view);
        textView.setText(currentItem.getName());
        ImageView imageView = rowView.findViewById(R.id.image_view);
        if (!isList) {
            // dynamically set the size of the tiles by width, since square is easier
            // set width to 1/4 of screen size and then set format accordingly
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Tile size example: on a 1080 px wide screen at density 3, dp8 is 24, so width
            // becomes 1080 - 120 = 960 and each tile is 240 by 240 px.
            int width = displayMetrics.widthPixels;
            float dp8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, getContext().getResources().getDisplayMetrics());
            // since each tile has 8 dp margins, 8 total px padding for each tile,
            // 8 * 5 card "boundaries" why 5? the padding takes up the border and + 1 goes between each of the 4
            width -= dp8 * 5;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 4, width /4);
            rowView.setLayoutParams(params);

        }
        // images are not immediately loaded, so first set it blank,
        // load the image asynchronously and THEN set it
        imageView.setImageResource(android.R.color.transparent);
        // A new task is started for every bind; on a recycled row an older task can finish later
        // and set its image over the newer one.
        ProfileImageTask profileImageTask = new ProfileImageTask(imageView);
        profileImageTask.execute(currentItem);
        return rowView;
    }

    /**
     * Returns the image resource id off the main thread and applies it on the main thread in
     * onPostExecute.
     */
    private static class ProfileImageTask extends AsyncTask<Profile, Void, Integer> {

        private ImageView imageView;

        public ProfileImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Integer doInBackground(Profile... profiles) {
            return profiles[0].getImageRes();
        }

        @Override
        protected void onPostExecute(Integer imageResult) {
            imageView.setImageResource(imageResult);
        }
    }
}
