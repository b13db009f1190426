/*
 * Lists nine fonts, each drawn in its own typeface. Tapping one sets the activity's edit_text
 * typeface, stores the index as "indexTypeFace" and redraws the list so FontAdapter moves its
 * check. The row order is the index contract: rows 0 to 3 must match the fontFaces array in
 * TextStyles, and rows 4 to 8 must match the cases of loadTypeface.
 */
package com.obvezo.www.englishtemplates;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class TextFontFragment extends Fragment {

    private final ArrayList<FontItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The rows are cleared first, so a recreated view with the same fragment instance keeps
        // the nine fonts once.
        View view = inflater.inflate(R.layout.text_font_fragment, container, false);
        items.clear();
        items.add(new FontItem("Sans Serif", Typeface.SANS_SERIF));
        items.add(new FontItem("Sans Serif Bold", Typeface.DEFAULT_BOLD));
        items.add(new FontItem("Monospace", Typeface.MONOSPACE));
        items.add(new FontItem("Serif", Typeface.SERIF));
        items.add(new FontItem("Open Sans", ResourcesCompat.getFont(getActivity(), R.font.open_sans)));
        items.add(new FontItem("Archivo Black", ResourcesCompat.getFont(getActivity(), R.font.archivo_black)));
        items.add(new FontItem("Anton / Impact", ResourcesCompat.getFont(getActivity(), R.font.impact)));
        items.add(new FontItem("Montserrat", ResourcesCompat.getFont(getActivity(), R.font.montserrat)));
        items.add(new FontItem("Roboto", ResourcesCompat.getFont(getActivity(), R.font.roboto_bold_italic)));

        final SharedPreferences prefs = getActivity().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        // The default 0 matches FontAdapter's default, so both point at "Sans Serif" before
        // anything is saved.
        final int index = prefs.getInt("indexTypeFace", 0);
        final FontAdapter adapter = new FontAdapter(getActivity(), items);
        ListView listView = view.findViewById(R.id.text_font_view);
        listView.setAdapter(adapter);
        // Scrolls to the saved row, or to "Sans Serif" when none is saved.
        listView.setSelection(index);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView editText = getActivity().findViewById(R.id.edit_text);
                Typeface newTypeFace;
                // The first four rows are the built-in faces in the same order as TextStyles'
                // fontFaces, so the position is looked up there directly.
                if (position < 4) {
                    newTypeFace = TextStyles.getTypeface(position);
                }
                else {
                    // Rows 4 to 8 are bundled font resources, fetched again by resource id rather
                    // than taken from the list item.
                    newTypeFace = loadTypeface(position);
                }
                editText.setTypeface(newTypeFace);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("indexTypeFace", position);
                editor.apply();
                // The adapter rereads the index on redraw, so the check moves to the tapped row.
                adapter.notifyDataSetChanged();
            }
        });
        // returning our layout file
        return view;

    }

    /**
     * Maps list positions 4 to 8 to the same font resources the list rows use; for example, 7
     * gives R.font.montserrat. Any other index returns Typeface.DEFAULT instead of failing.
     */
    private Typeface loadTypeface(int index) {
        int typefaceResId;
        switch (index) {
            case 4:
                typefaceResId = R.font.open_sans;
                break;
            case 5:
                typefaceResId = R.font.archivo_black;
                break;
            case 6:
                typefaceResId = R.font.impact;
                break;
            case 7:
                typefaceResId = R.font.montserrat;
                break;
            case 8:
                typefaceResId = R.font.roboto_bold_italic;
                break;
            default:
                return Typeface.DEFAULT;
        }

        return ResourcesCompat.getFont(getContext(), typefaceResId);
    }

}
