/*
 * Lists six size labels. Tapping one sets the activity's edit_text size from
 * TextStyles.getTextSize, saves the index as "indexTextSize" and redraws the list so
 * TextSizeAdapter moves its check. The label order must match the textSizes array, which has the
 * same six entries.
 */
package com.obvezo.www.englishtemplates;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class TextSizeFragment extends Fragment {

    private final ArrayList<TextSizeItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_size_fragment, container, false);
        // Clearing first keeps six rows when the same fragment instance builds its view again.
        items.clear();
        items.add(new TextSizeItem("Tiny"));
        items.add(new TextSizeItem("Tiny+"));
        items.add(new TextSizeItem("Small"));
        items.add(new TextSizeItem("Small+"));
        items.add(new TextSizeItem("Normal"));
        items.add(new TextSizeItem("Large"));

        final SharedPreferences prefs = getActivity().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        final int index = prefs.getInt("indexTextSize", 2);
        final TextSizeAdapter adapter = new TextSizeAdapter(getActivity(), items);
        ListView listView = view.findViewById(R.id.text_size_view);
        listView.setAdapter(adapter);
        // Scrolls to the saved row, or to "Small" (24f) when none is saved.
        listView.setSelection(index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView editText = getActivity().findViewById(R.id.edit_text);
                // Example: "Normal" is position 4, which gives 36f; setTextSize(float) treats the
                // value as scaled pixels.
                float currentSize = TextStyles.getTextSize(position);
                editText.setTextSize(currentSize);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("indexTextSize", position);
                editor.apply();
                // The adapter rereads the saved index while redrawing, so the check follows the
                // tap.
                adapter.notifyDataSetChanged();
            }
        });
        // returning our layout file
        return view;
    }

}
