/*
 * Builds the template catalogue from two parallel resource arrays, one of names and one of
 * drawables. It shows the catalogue in a ListView or a GridView, as the "isList" preference says,
 * and defaults to the list. A tap sends the template's name and drawable id to EditActivity, and a
 * submitted search sends the query and the whole list to SearchActivity. The menu flips the
 * preference and rebuilds the view, or opens the saved users for browsing. prefs is set in
 * onCreate before showTemplates first reads it.
 */
package com.obvezo.www.englishtemplates;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

/**
 * The catalogue of templates, shown as a list or a grid after the "isList" preference.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Filled once in onCreate. The adapter and the click listener both index it by position, so
     * row order and list order are the same.
     */
    final ArrayList<Profile> templates = new ArrayList<>();
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);

        // The list shows the same drawable that the editor opens, so imageRes and position match.
        String[] names = getResources().getStringArray(R.array.template_names);
        TypedArray pictures = getResources().obtainTypedArray(R.array.template_pictures);
        // The names array sets the count, and each name pairs with the drawable at the same index.
        for (int i = 0; i < names.length; i++) {
            int picture = pictures.getResourceId(i, 0);
            templates.add(new Profile(names[i], picture, picture));
        }
        // The TypedArray is recycled once the ids are copied out and is not read after this.
        pictures.recycle();

        showTemplates();
    }

    // Builds the catalogue anew, so no row inflated for the other mode is reused
    void showTemplates() {
        boolean isList = prefs.getBoolean("isList", true);
        ListView listView = findViewById(R.id.main_list);
        GridView gridView = findViewById(R.id.main_grid);
        // Exactly one of the two views is visible at a time.
        listView.setVisibility(isList ? View.VISIBLE : View.GONE);
        gridView.setVisibility(isList ? View.GONE : View.VISIBLE);

        AbsListView shown = listView;
        if (!isList) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            // The cast covers only the difference, and integer division then splits what is left
            // into four columns after five 8 dp margins. For example, a 1080 px wide screen at
            // density 2.625 gives a 21 px margin, so (1080 − 105) / 4 = 243 px.
            gridView.setColumnWidth((int) (displayMetrics.widthPixels - 5*margin)/4);
            shown = gridView;
        }
        shown.setAdapter(new ProfileListAdapter(this, templates));
        shown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Profile memeItem = templates.get(position);
                Intent edit_intent = new Intent(MainActivity.this, EditActivity.class);
                edit_intent.putExtra("Name", memeItem.getName());
                // EditActivity passes this extra to setImageResource, so it must be a drawable id.
                edit_intent.putExtra("Final", memeItem.getPosition());
                startActivity(edit_intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("query", query);
                // Profile must be Parcelable for this extra. SearchActivity gets the full list,
                // not only the matches.
                intent.putParcelableArrayListExtra("data", templates);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView, so a search runs only on
                // submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_switch:
                // apply() updates the in-memory preferences at once, so showTemplates reads the
                // new value even before the write reaches disk.
                prefs.edit().putBoolean("isList", !prefs.getBoolean("isList", true)).apply();
                showTemplates();
                return true;
            case R.id.action_saved_users:
                Intent intent = new Intent(this, SavedUsersActivity.class);
                // Started without a result request, as a browsing screen rather than a picker.
                intent.putExtra("isMenuClick", true);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
