/*
 * Starts MainActivity under Robolectric and checks the catalogue. The list shows by default with
 * every template name in resource order, and a tap opens EditActivity with that template's name
 * and drawable. A false "isList" preference shows the grid instead. Its helpers are reused by the
 * search tests.
 */
package com.obvezo.www.englishtemplates;

import static org.junit.Assert.assertEquals;
import static com.obvezo.www.englishtemplates.TextActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The expected names in the order of the template_names array, and their count is the expected
     * row count.
     */
    static final String[] NAMES = {"Drake Hotline Bling", "Distracted Boyfriend", "Change My Mind", "Two Buttons"};

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void setList(boolean isList) {
        // commit() writes before returning, so this must run before start() for the activity to
        // read the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE)
                .edit().putBoolean("isList", isList).commit();
    }

    static String rowName(AbsListView view, int i) {
        // A null convertView makes the adapter build a fresh row, independent of what is on
        // screen.
        View row = view.getAdapter().getView(i, null, view);
        return ((TextView) row.findViewById(R.id.name_text_view)).getText().toString();
    }

    @Test
    public void listsEveryTemplateAndOpensTheEditorOnATap() {
        MainActivity activity = start();
        AbsListView list = activity.findViewById(R.id.main_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_grid).getVisibility());
        assertEquals(NAMES.length, list.getAdapter().getCount());
        for (int i = 0; i < NAMES.length; i++) assertEquals(NAMES[i], rowName(list, i));

        // Position 2 is the third template, whose drawable is template_three.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Change My Mind", intent.getStringExtra("Name"));
        assertEquals(R.drawable.template_three, intent.getIntExtra("Final", 0));

        // The intent the catalogue produced goes straight into a new EditActivity, to check that
        // the editor shows that title and picture.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("Change My Mind", editor.getSupportActionBar().getTitle());
        ImageView picture = editor.findViewById(R.id.edit_image_view);
        assertEquals(R.drawable.template_three, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheGridWhenIsListIsFalse() {
        setList(false);
        MainActivity activity = start();
        AbsListView grid = activity.findViewById(R.id.main_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_list).getVisibility());
        assertEquals(NAMES.length, grid.getAdapter().getCount());
        assertEquals(NAMES[3], rowName(grid, 3));
    }
}
