/*
 * Robolectric tests that drive TextActivity through its text dialog, its preview, the style lists
 * on its ViewPager tabs, the stored preferences and the result it hands back to EditActivity. The
 * static helpers are shared by every test: start builds and resumes an activity and then runs the
 * main looper's queued work, answer fills the latest dialog and presses a button, and tapRow moves
 * the pager to a page before clicking a row of that page's list. Assertions read the preview view,
 * the result code and the "myPrefsKey" preferences.
 */
package com.obvezo.www.englishtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    static void idle() {
        // Runs the tasks queued on the main looper, so posted work such as showing a dialog or
        // attaching a pager page is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextActivity start(Intent intent) {
        // setup carries the activity through create, start and resume, and the idle that follows
        // lets any dialog posted at start-up appear.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static TextActivity start() {
        return start(new Intent());
    }

    /** Types into the open text dialog and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the dialog was already closed, so each answer needs a dialog that is open.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text_alert)).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    static TextView preview(Activity activity) {
        return activity.findViewById(R.id.edit_text);
    }

    static void tapRow(Activity activity, int pagerIndex, int listId, int row) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(pagerIndex, false);
        idle();
        AdapterView<?> rows = activity.findViewById(listId);
        // The row's position doubles as its id, and no row view is passed.
        rows.performItemClick(null, row, row);
    }

    static int prefInt(String key) {
        // The -1 default tells a key that was never stored apart from a stored index.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void theEditorAddsTheTextThatTextActivityReturns() {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_add_text);
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
        // The first request from the editor carries no "EditText" extra.
        assertNull(request.getStringExtra("EditText"));

        TextActivity text = start(request);
        // The answer is trimmed, so "  hello  " shows as "hello" and the hint is hidden.
        answer("  hello  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("hello", preview(text).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.hint_text).getVisibility());
        shadowOf(text).clickMenuItem(R.id.actionbar_done);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        // Hands the activity's result to the editor, which puts the text on its template.
        shadowOf(editor).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        TextView onTemplate = editor.findViewById(R.id.edit_text_view);
        assertEquals("hello", onTemplate.getText().toString());
        // A canceled result with no intent leaves the template text as it was.
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("hello", onTemplate.getText().toString());

        shadowOf(editor).clickMenuItem(R.id.action_add_text);
        // The next request sends the text that is already shown.
        assertEquals("hello", shadowOf(editor).getNextStartedActivity().getStringExtra("EditText"));
    }

    @Test
    public void emptyTextAndBackGiveCanceled() {
        TextActivity activity = start();
        // Whitespace trims to an empty text, so the hint stays visible and done cancels and
        // finishes.
        answer("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_text).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.actionbar_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        TextActivity withText = start(new Intent().putExtra("EditText", "kept"));
        // Starting with text already set leaves no text dialog showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        withText.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withText).getResultCode());
    }

    @Test
    public void mockTextAlternatesTheCaseAndTappingReopensWithTheShownText() {
        TextActivity activity = start();
        // The neutral button alternates case by character position, with the space counted: h0 E1
        // l2 L3 o4, space 5, w6 O7 r8 L9 d10.
        answer("hello world", DialogInterface.BUTTON_NEUTRAL);
        assertEquals("hElLo wOrLd", preview(activity).getText().toString());

        preview(activity).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hElLo wOrLd", ((EditText) dialog.findViewById(R.id.edit_text_alert)).getText().toString());
        answer("something else", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("hElLo wOrLd", preview(activity).getText().toString());
        // The same dialog object is shown again.
        activity.findViewById(R.id.add_text_layout).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aSizeRowStylesThePreviewAndIsAppliedOnReopening() {
        TextActivity activity = start();
        // Row 5 of the size list on page 1 gives 48sp, which is read back in pixels as 48 times
        // scaledDensity.
        tapRow(activity, 1, R.id.text_size_view, 5);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(48f * density, preview(activity).getTextSize(), 0.01);
        assertEquals(5, prefInt("indexTextSize"));
        // A fresh activity reads the stored index and applies the same size.
        assertEquals(48f * density, preview(start()).getTextSize(), 0.01);
    }

    @Test
    public void aFontRowFromFourLoadsAFontResource() {
        TextActivity activity = start();
        tapRow(activity, 0, R.id.text_font_view, 6);
        // The preview's typeface is the very object that getFont returns for the impact font.
        assertSame(ResourcesCompat.getFont(activity, R.font.impact), preview(activity).getTypeface());
        assertEquals(6, prefInt("indexTypeFace"));
    }

    @Test
    public void backgroundRow21ClearsTheBackground() {
        TextActivity activity = start();
        tapRow(activity, 3, R.id.text_bgcolor_view, 2);
        // Row 2 gives opaque red, and row 21 gives colour 0, which is fully transparent.
        assertEquals(0xffff0000, ((ColorDrawable) preview(activity).getBackground()).getColor());
        tapRow(activity, 3, R.id.text_bgcolor_view, 21);
        assertEquals(0, ((ColorDrawable) preview(activity).getBackground()).getColor());
        assertEquals(21, prefInt("indexBgColor"));
    }

    @Test
    public void everyListKeepsItsRowsWhenThePagerComesBack() {
        TextActivity activity = start();
        // Each entry holds the pager page, the list's id and the row count that list should keep.
        int[][] lists = {{0, R.id.text_font_view, 9}, {1, R.id.text_size_view, 6},
                {2, R.id.text_align_view, 3}, {3, R.id.text_bgcolor_view, 22}};
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Out to the last tab and back rebuilds the first pages' views, and out again the last ones'
        for (int page : new int[]{3, 0, 3}) {
            pager.setCurrentItem(page, false);
            idle();
        }
        // After the pages are rebuilt, each adapter must still report its full count: 9 fonts, 6
        // sizes, 3 alignments and 22 colours.
        for (int[] list : lists) {
            pager.setCurrentItem(list[0], false);
            idle();
            assertEquals(list[2], ((AdapterView<?>) activity.findViewById(list[1])).getAdapter().getCount());
        }
    }
}
