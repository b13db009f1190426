/*
 * Lists Left, Center and Right. Tapping one sets the activity's edit_text gravity from
 * TextStyles.getGravity, stores the index as "indexTextAlign" and redraws the list so
 * TextAlignAdapter moves its check. The list order must stay in step with the gravities array.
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

public class TextAlignFragment extends Fragment {

    private final ArrayList<TextAlignItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_align_fragment, container, false);
        // Clearing first keeps three rows when the same fragment instance builds its view again.
        items.clear();
        items.add(new TextAlignItem("Left"));
        items.add(new TextAlignItem("Center"));
        items.add(new TextAlignItem("Right"));

        final SharedPreferences prefs = getActivity().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        final int index = prefs.getInt("indexTextAlign", 0);
        final TextAlignAdapter adapter = new TextAlignAdapter(getActivity(), items);
        ListView listView = view.findViewById(R.id.text_align_view);
        listView.setAdapter(adapter);
        // Scrolls to the saved row, or to "Left" when none is saved.
        listView.setSelection(index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView editText = getActivity().findViewById(R.id.edit_text);
                // let the gravity decide the alignment
                editText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                // Example: tapping "Right" gives position 2, which maps to Gravity.END.
                editText.setGravity(TextStyles.getGravity(position));
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("indexTextAlign", position);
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
