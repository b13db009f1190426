/*
 * Exercises the saved-users flow end to end with Robolectric. SavedUsersActivity lists users,
 * AddUserActivity creates or edits one through text dialogs and an image pick, and EditActivity
 * receives a chosen user. Activities built separately here get no results from each other by
 * themselves. So helpers start each child from the intent its parent recorded and hand the child's
 * result code and intent back with receiveResult. Saved users stay stored within a test, so a
 * freshly built list still shows them.
 */
package com.obvezo.www.englishtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvezo.www.englishtemplates.TextActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide's circleCrop draws on a Canvas
public class SavedUsersTest {

    /**
     * Builds the screen from the given intent, which is empty for picking or carries "isMenuClick"
     * for browsing, then idles.
     */
    static SavedUsersActivity savedUsers(Intent intent) {
        SavedUsersActivity activity = Robolectric.buildActivity(SavedUsersActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Types into the name or username dialog and presses Done. */
    static void typeInto(Activity activity, int fieldId, String text) {
        // Clicking a field opens its text dialog, which is then the latest dialog.
        activity.findViewById(fieldId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_alert)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the AddUserActivity that the intent asks for, hands its result back, and returns it. */
    static AddUserActivity runAddUser(SavedUsersActivity saved, Intent request, String name, String username) {
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, request).setup().get();
        idle();
        // A null value skips that field and leaves what it already shows, as the edit test does
        // for the username.
        if (name != null) typeInto(add, R.id.add_user_profile_name, name);
        if (username != null) typeInto(add, R.id.add_user_username, username);
        add.findViewById(R.id.fab_done).performClick();
        // Pressing Done ends AddUserActivity, and that makes its result available.
        assertTrue(add.isFinishing());
        // The result goes back under the original request intent, so SavedUsersActivity matches it
        // to its own request.
        shadowOf(saved).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return add;
    }

    static void addUser(SavedUsersActivity saved, String name, String username) {
        saved.findViewById(R.id.fab_add_profile).performClick();
        // The add button's click is recorded as the next started activity, and that intent becomes
        // the request.
        runAddUser(saved, shadowOf(saved).getNextStartedActivity(), name, username);
    }

    static View row(SavedUsersActivity saved, int i) {
        ListView list = saved.findViewById(R.id.saved_users_list);
        // Builds a fresh row from the adapter, so the checks see the data and not a recycled view.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Bitmap waitForBitmap(ImageView view, int centreColour) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, for about five seconds, because Glide loads off the
        // main thread. A drawable whose centre pixel has another colour, such as a placeholder,
        // does not count.
        for (int i = 0; i < 250; i++) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == centreColour) return bitmap;
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("the picture never showed");
    }

    @Test
    public void addedUsersAreListedNewestFirst() {
        SavedUsersActivity saved = savedUsers(new Intent());
        ListView list = saved.findViewById(R.id.saved_users_list);
        // With no users yet, the empty message is visible.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.empty_listview_message).getVisibility());

        addUser(saved, "Alice Liddell", "alice");
        addUser(saved, "Bob Builder", "bob");
        assertEquals(2, list.getAdapter().getCount());
        // The user added second is row 0, so the newest comes first.
        assertEquals("Bob Builder", text(row(saved, 0), R.id.item_profile_name));
        assertEquals("bob", text(row(saved, 0), R.id.item_username));
        assertEquals("Alice Liddell", text(row(saved, 1), R.id.item_profile_name));
        assertEquals(View.GONE, saved.findViewById(R.id.empty_listview_message).getVisibility());
    }

    @Test
    public void editingUpdatesAUserAndDeletingRemovesOne() {
        SavedUsersActivity saved = savedUsers(new Intent());
        addUser(saved, "Alice Liddell", "alice");
        addUser(saved, "Bob Builder", "bob");

        // Row 1 is the user added first.
        row(saved, 1).findViewById(R.id.item_edit).performClick();
        Intent edit = shadowOf(saved).getNextStartedActivity();
        assertEquals("Alice Liddell", edit.getStringExtra("ProfileName"));
        // Only the name changes, and the username stays as it was, as checked below.
        AddUserActivity add = runAddUser(saved, edit, "Alice Pleasance", null);
        // Opened with a user's extras, the add screen titles itself for editing.
        assertEquals("Edit User", add.getSupportActionBar().getTitle());
        assertEquals("Alice Pleasance", text(row(saved, 1), R.id.item_profile_name));
        assertEquals("alice", text(row(saved, 1), R.id.item_username));

        // Deletes row 0, the second user, and leaves the edited one alone.
        row(saved, 0).findViewById(R.id.item_delete).performClick();
        ListView list = saved.findViewById(R.id.saved_users_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice Pleasance", text(row(saved, 0), R.id.item_profile_name));
        assertEquals(0, SQLiteDebug.getDatabaseInfo().dbStats.size()); // each load, save and delete closed its database
    }

    @Test
    public void aTapReturnsTheUserUnlessOpenedFromTheMenu() {
        SavedUsersActivity saved = savedUsers(new Intent());
        addUser(saved, "Alice Liddell", "alice");
        ListView list = saved.findViewById(R.id.saved_users_list);
        // Opened with no "isMenuClick" extra, a tap finishes the screen with the user's name,
        // username and avatar bytes.
        list.performItemClick(null, 0, 0);
        assertTrue(saved.isFinishing());
        Intent result = shadowOf(saved).getResultIntent();
        assertEquals("Alice Liddell", result.getStringExtra("ProfileName"));
        assertEquals("alice", result.getStringExtra("Username"));
        // The avatar bytes are present even though no image was picked.
        assertTrue(result.getByteArrayExtra("Avi").length > 0);

        // The user added above is still stored, so this second screen lists it. Opened for
        // browsing, this screen's tap neither finishes it nor sets a result.
        SavedUsersActivity browsing = savedUsers(new Intent().putExtra("isMenuClick", true));
        ListView browsed = browsing.findViewById(R.id.saved_users_list);
        browsed.performItemClick(null, 0, 0);
        assertFalse(browsing.isFinishing());
        assertNull(shadowOf(browsing).getResultIntent());
    }

    @Test
    public void emptyDialogInputLeavesTheFieldAsItWasAndLongInputIsCut() {
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        View screen = add.getWindow().getDecorView();
        typeInto(add, R.id.add_user_username, "carol");
        // Blank input counts as empty and leaves the earlier value.
        typeInto(add, R.id.add_user_username, "   ");
        assertEquals("carol", text(screen, R.id.add_user_username));
        // Sixty 'x' characters, longer than either field allows.
        String sixty = new String(new char[60]).replace('\0', 'x');
        typeInto(add, R.id.add_user_username, sixty);
        // The username is cut to 15 characters, and the profile name below is cut to 50.
        assertEquals(15, text(screen, R.id.add_user_username).length());
        typeInto(add, R.id.add_user_profile_name, sixty);
        assertEquals(50, text(screen, R.id.add_user_profile_name).length());
    }

    @Test
    public void aPickedImageShowsRoundThroughGlideAndIsSaved() throws Exception {
        // A 64 by 64 magenta PNG in the cache directory serves as the user's photo. MainActivity
        // is started only to get that directory.
        Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        File file = new File(Robolectric.setupActivity(MainActivity.class).getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SavedUsersActivity saved = savedUsers(new Intent());
        saved.findViewById(R.id.fab_add_profile).performClick();
        Intent request = shadowOf(saved).getNextStartedActivity();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, request).setup().get();
        ImageView avatar = add.findViewById(R.id.add_user_dp);
        // Tapping the avatar starts an image pick.
        avatar.performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
        // The pick returns the PNG's file URI as its data.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Magenta at the centre means Glide is showing the picked image rather than a placeholder.
        Bitmap shown = waitForBitmap(avatar, Color.MAGENTA);
        assertEquals(0, Color.alpha(shown.getPixel(0, 0))); // circleCrop leaves the corners clear
        add.findViewById(R.id.fab_done).performClick();
        // No result intent is passed, yet the list below still finds the new user, which
        // AddUserActivity saved itself.
        shadowOf(saved).receiveResult(request, shadowOf(add).getResultCode(), null);

        ListView list = saved.findViewById(R.id.saved_users_list);
        list.performItemClick(null, 0, 0);
        byte[] stored = shadowOf(saved).getResultIntent().getByteArrayExtra("Avi");
        assertEquals(0xd8, stored[1] & 0xff); // JPEG
        // The host hands MediaStore.getBitmap a blank 100 px picture of its own; not the 96 px placeholder
        assertEquals(100, AddUserActivity.toBitmap(stored).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // here the host's picked picture takes the size the test gives
    public void aLargePickedPhotoIsStoredScaledDown() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Robolectric is told that this URI holds a 4000 by 3000 image.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 4000, 3000);
        // There is no request intent, and the user is still saved when Done is pressed.
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        add.findViewById(R.id.add_user_dp).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        add.findViewById(R.id.fab_done).performClick();

        // A new list screen finds the user saved above without any result being handed back.
        SavedUsersActivity saved = savedUsers(new Intent());
        ((ListView) saved.findViewById(R.id.saved_users_list)).performItemClick(null, 0, 0);
        Bitmap stored = AddUserActivity.toBitmap(shadowOf(saved).getResultIntent().getByteArrayExtra("Avi"));
        // 4000 × 3000 comes back as 400 × 300, a tenth of each side, so the aspect ratio is kept.
        assertEquals(400, stored.getWidth());
        assertEquals(300, stored.getHeight());
    }

    @Test
    public void theEditorShowsAChosenUser() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The editor's menu item starts SavedUsersActivity for a result, so the tap below finishes
        // it with the user.
        shadowOf(editor).clickMenuItem(R.id.action_choose_user);
        Intent request = shadowOf(editor).getNextStartedActivity();
        SavedUsersActivity saved = savedUsers(request);
        addUser(saved, "Alice Liddell", "alice");
        ((ListView) saved.findViewById(R.id.saved_users_list)).performItemClick(null, 0, 0);

        // The chosen user's result goes back to the editor under the editor's own request.
        shadowOf(editor).receiveResult(request, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals("Alice Liddell", text(editor.getWindow().getDecorView(), R.id.edit_user_name));
        assertEquals("alice", text(editor.getWindow().getDecorView(), R.id.edit_username));
        Drawable avatar = ((ImageView) editor.findViewById(R.id.edit_user_avi)).getDrawable();
        assertEquals(96, ((BitmapDrawable) avatar).getBitmap().getWidth()); // the placeholder's size
    }
}
