/*
 * Runs searches through MainActivity's SearchView and checks SearchActivity. The lowercased query
 * becomes the title, matches ignore case, and no match closes the screen with a toast. A long
 * press offers share or download, and the catalogue's grid switch carries over to the results. The
 * download tests cover the storage permission request, its rationale, the saved JPEG and its
 * media-store entry, and the toast when the folder cannot be made. Helpers start each screen from
 * the intent the previous one recorded, and they poll for the toast the background download
 * leaves.
 */
package com.obvezo.www.englishtemplates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obvezo.www.englishtemplates.TextActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void mediaStoreTakesFilePaths() {
        // The device's media store, as it stands for an app on legacy storage: it takes the path
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /**
     * Builds a menu outside the action bar and lets MainActivity inflate it, so the test can reach
     * its search view and items.
     */
    static MenuBuilder menuOf(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Submits the query in MainActivity's SearchView and starts the SearchActivity it asks for. */
    static SearchActivity search(String query) {
        MainActivity main = MainActivityTest.start();
        SearchView searchView = (SearchView) menuOf(main).findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which makes MainActivity start SearchActivity.
        searchView.setQuery(query, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void longPressFirstAndClick(SearchActivity activity, int button) {
        ListView list = activity.findViewById(R.id.activity_search);
        // Calls the long-press listener directly for the first result, which opens the
        // share-or-download dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button shares and the negative one downloads, as the tests below use them.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Waits, boundedly, for the download task's toast. */
    static String toastAfterTask() throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, for about four seconds. It stops at the first toast
        // and returns null if none appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static File[] downloads() {
        return new File(Environment.getExternalStorageDirectory(), "English Meme Templates").listFiles();
    }

    static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Checks for the JPEG start-of-image marker in the first two bytes.
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void aMixedCaseQueryKeepsTheMatchesUnderALowerCaseTitle() {
        SearchActivity activity = search("dIsTrAcTeD bOy");
        // The title is the query lowercased. The match ignores case, and the query only has to
        // appear as part of the name.
        assertEquals("distracted boy", activity.getSupportActionBar().getTitle());
        AbsListView list = activity.findViewById(R.id.activity_search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Distracted Boyfriend", MainActivityTest.rowName(list, 0));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The result passes the same drawable id the catalogue would, here template_two.
        assertEquals(R.drawable.template_two, intent.getIntExtra("Final", 0));
    }

    @Test
    public void aQueryWithNoMatchClosesWithAToast() {
        SearchActivity activity = search("no such meme");
        // No match makes SearchActivity finish at once after the toast.
        assertTrue(activity.isFinishing());
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheJpegAndStartsTheChooser() throws Exception {
        SearchActivity activity = search("Two");
        longPressFirstAndClick(activity, DialogInterface.BUTTON_POSITIVE);

        // Sharing first writes the template as a JPEG to images/meme.jpg under the cache
        // directory.
        File shared = new File(activity.getCacheDir(), "images/meme.jpg");
        assertTrue(isJpeg(shared));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file reaches other apps through a content URI from the app's FileProvider authority.
        assertEquals("com.obvezo.www.englishtemplates.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("meme.jpg"));
    }

    @Test
    public void downloadAsksForThePermissionAndSavesAfterTheGrant() throws Exception {
        SearchActivity activity = search("Two");
        longPressFirstAndClick(activity, DialogInterface.BUTTON_NEGATIVE);
        // The permission is not granted yet, so the negative button requests it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads().length); // nothing is saved before the grant
        // Without the permission a device makes no folder
        assertTrue(new File(Environment.getExternalStorageDirectory(), "English Meme Templates").delete());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hands back the grant under request code 1, which starts the download.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Downloaded", toastAfterTask());
        File[] files = downloads();
        assertEquals(1, files.length);
        // The file is named after the template and a space, followed by a suffix.
        assertTrue(files[0].getName().startsWith("Two Buttons "));
        assertTrue(isJpeg(files[0]));
        ContentValues registered = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The saved file is registered in the media store by its path in the DATA column, which
        // the provider set up before each test accepts.
        assertEquals(files[0].getPath(), registered.getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void downloadThatCannotWriteSaysSo() throws Exception {
        // Granted up front, so the download runs without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "English Meme Templates");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        SearchActivity activity = search("Two");
        longPressFirstAndClick(activity, DialogInterface.BUTTON_NEGATIVE);
        // Creating the folder fails because a file holds its name, so the task reports failure.
        assertEquals("Could not download", toastAfterTask());
    }

    @Test
    public void downloadShowsTheRationaleWhenAndroidAsksForOne() {
        // With a rationale due, the first press shows an explanation dialog and requests nothing
        // until its positive button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SearchActivity activity = search("Two");
        longPressFirstAndClick(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theSwitchTurnsTheCatalogueAndTheResultsIntoGrids() {
        MainActivity main = MainActivityTest.start();
        // The switch flips isList in the shared preferences from its default of true to false.
        main.onOptionsItemSelected(menuOf(main).findItem(R.id.action_switch));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_grid).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_list).getVisibility());

        // search() starts a new MainActivity. The preference persists, so that activity and
        // SearchActivity both show grids.
        SearchActivity activity = search("Two");
        AbsListView grid = activity.findViewById(R.id.search_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_search).getVisibility());
        // There is one grid cell for the single match.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void savedUsersOpensFromTheMenuAsBrowsing() {
        MainActivity main = MainActivityTest.start();
        // Opening saved users from the menu marks the request as browsing.
        main.onOptionsItemSelected(menuOf(main).findItem(R.id.action_saved_users));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedUsersActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isMenuClick", false));
    }
}
