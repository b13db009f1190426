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
 * Search results drawn as list rows or square grid tiles, chosen by the "isList" preference.
 */
public class SearchResultAdapter extends ArrayAdapter<Profile> {
    public SearchResultAdapter(Activity context, ArrayList<Profile> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {

        // Read on each call; recycled rows keep the layout they were inflated with, so the view
        // must be rebuilt after the mode changes.
        boolean isList = getContext().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getBoolean("isList", true);

        View rowView = listItemView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(
                    isList ? R.layout.search_list_item_view : R.layout.search_grid_item_view, parent, false);
        }

        Profile currentItem = getItem(position);
        TextView textView = rowView.findViewById(R.id.name_text_view);
        textView.setText(currentItem.getName());
        ImageView imageView = rowView.findViewById(R.id.image_view);
        if (!isList) {
            // dynamically set the size of the tiles by width, since square is easier
            // set width to 1/4 of screen size and then set format accordingly
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Same sizing as the profile grid: four tiles across after taking off five 8 dp gaps,
            // for example 1080 - 5 * 24 = 960, so 240 px per side at density 3.
            int width = displayMetrics.widthPixels;
            float dp8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, getContext().getResources().getDisplayMetrics());
            // since each tile has 8 dp margins, 8 total px padding for each tile,
            // 8 * 5 card "boundaries" why 5? the padding takes up the border and + 1 goes between each of the 4
            width -= dp8 * 5;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 4, width / 4);
            rowView.setLayoutParams(params);

        }
            // images are not immediately loaded, so first set it blank,
            // load the image asynchronously and THEN set it
            imageView.setImageResource(android.R.color.transparent);
            // One task per bind; if the row is recycled before it finishes, a late result can
            // overwrite the current image.
            SearchImageTask searchImageTask = new SearchImageTask(imageView);
            searchImageTask.execute(currentItem);

        return rowView;
    }

    /**
     * Resolves the image resource id in the background and sets it on the main thread.
     */
    private static class SearchImageTask extends AsyncTask<Profile, Void, Integer> {

        private ImageView imageView;

        public SearchImageTask(ImageView imageView) {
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
