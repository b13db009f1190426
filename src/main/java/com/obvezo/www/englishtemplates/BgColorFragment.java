/*
 * Shows the 22 colorsWithNone entries in a grid. Tapping one paints the activity's edit_text
 * background, saves the index under "indexBgColor" and redraws the grid so BgColorAdapter moves
 * its check mark. The hosting activity must contain R.id.edit_text.
 */
package com.obvezo.www.englishtemplates;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class BgColorFragment extends Fragment {

    private final ArrayList<BgColorItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_bgcolor_fragment, container, false);
        // Clearing first keeps exactly 22 items when the same fragment instance inflates its view
        // again.
        items.clear();
        for (int i = 0; i < 22; i++) {
            items.add(new BgColorItem(TextStyles.getColorWithNone(i)));
        }

        final SharedPreferences prefs = getActivity().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        final int index = prefs.getInt("indexBgColor", 21);
        final BgColorAdapter adapter = new BgColorAdapter(getActivity(), items);
        GridView gridView = view.findViewById(R.id.text_bgcolor_view);
        gridView.setAdapter(adapter);
        // Scrolls the grid to the saved swatch, or to 21, the transparent entry, when nothing was
        // saved.
        gridView.setSelection(index);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView editText = getActivity().findViewById(R.id.edit_text);
                int currentBackgroundColor = TextStyles.getColorWithNone(position);
                editText.setBackgroundColor(currentBackgroundColor);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("indexBgColor", position);
                editor.apply();
                // The adapter reads the index from preferences while redrawing, and apply()
                // updates the in-memory value at once, so the check mark moves on this redraw.
                adapter.notifyDataSetChanged();
            }
        });
        // returning our layout file
        return view;
    }

}
