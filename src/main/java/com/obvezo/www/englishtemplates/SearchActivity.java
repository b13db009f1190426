/*
 * Shows the templates whose names contain a search query taken from the launching intent, in
 * either a list or a four-column grid picked by a saved preference, and closes with a toast when
 * nothing matches. A tap opens the editor for that template. A long press decodes the template's
 * image, scales it to the screen width and offers Share or Download. Share writes the image to a
 * fixed cache file and sends it through a FileProvider URI; Download writes it to a folder on
 * external storage in a background task. The long press stores the template name and bitmap in
 * fields, so the permission callback can finish a download that had to wait for the storage
 * permission.
 */
package com.obvezo.www.englishtemplates;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lib.storage.files.FileStorage;

public class SearchActivity extends AppCompatActivity
{
    /**
     * Preferences file "myPrefsKey", read here only for the "isList" flag that picks list or grid
     * layout.
     */
    SharedPreferences prefs;
    /**
     * True shows results in the ListView, false in the GridView; it is read once in onCreate, so a
     * change only shows on a new instance of this screen.
     */
    boolean isList;
    /**
     * Banner view from the layout; one ad request is loaded into it in onCreate.
     */
    private AdView adView;
    /**
     * Name of the template last long-pressed; it becomes part of the saved file name, both in the
     * dialog and in onRequestPermissionsResult.
     */
    String memeName;
    /**
     * Scaled image of the template last long-pressed, shared by the Share and Download branches
     * and by onRequestPermissionsResult, so each long press replaces what a later permission grant
     * will save.
     */
    Bitmap memeBitmap;

    // Open image in meme editor
    public void openEditor(Profile memeItem) {

        // New Intent to open editActivity when memeItem clicked
        Intent edit_intent = new Intent(this, EditActivity.class);

        // Putting memeItem name (String) and position (int) into intent extra
        edit_intent.putExtra("Name", memeItem.getName());
        // The "Final" extra is the value from getPosition(), which the long-press handlers also
        // pass to decodeResource as a drawable id.
        edit_intent.putExtra("Final", memeItem.getPosition());

        // Starting activity with above intent
        startActivity(edit_intent);
    }

    /**
     * Builds the screen in order: start ads, filter the passed templates by the query, then either
     * wire up the chosen view or, with no matches, toast and finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The completion callback is empty, so the ad request below is sent without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Holds the matching templates in input order; the adapter and every click handler index
        // this same list, so a clicked position maps straight to the Profile shown there.
        final ArrayList<Profile> results = new ArrayList<>();
        // Both the "query" string and the "data" parcelable list extras must be present, as the
        // loop below reads them directly.
        String query = getIntent().getStringExtra("query"); // stores searched query
        ArrayList<Profile> searchData = getIntent().getExtras().getParcelableArrayList("data"); // stores passed data

        // making search case-insensitive
        for (int i=0; i<searchData.size(); i++) {
            // Substring match after lowering both sides, e.g. query "Cat" matches "Angry cat" and
            // "category"; an empty query matches every template.
            if (searchData.get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                // Each match is rebuilt as a new Profile from its name, image resource and
                // position rather than reusing the passed object.
                results.add(new Profile(searchData.get(i).getName(), searchData.get(i).getImageRes(), searchData.get(i).getPosition()));
            }
        }

        // With zero matches nothing is listed; the else branch shows a toast and closes the
        // screen.
        if (results.size() != 0) {

            // search query shown in the actionbar
            getSupportActionBar().setTitle(query.toLowerCase());

            // Retrieving shared preference
            prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
            // Defaults to true, so the list layout is used until false is stored under "isList".
            isList = prefs.getBoolean("isList", true);

            // One adapter serves whichever of the two views is made visible; the hidden view gets
            // no adapter.
            SearchResultAdapter adapter = new SearchResultAdapter(this, results);
            // Both views are looked up and one is hidden, so the layout must hold a list and a
            // grid with these ids.
            final ListView listView = findViewById(R.id.activity_search);
            final GridView gridView = findViewById(R.id.search_grid_view);

            if (isList) {
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);

                // A tap opens the editor for the template at that position in results.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Profile memeItem = results.get(position);
                        openEditor(memeItem);
                    }
                });

                // A long press prepares a screen-width image and then asks whether to share or
                // download it.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Profile item = results.get(position);
                        memeName = item.getName();
                        // The Profile's position value is treated as a drawable resource id here
                        // and decoded at its full resource size.
                        memeBitmap = BitmapFactory.decodeResource(getResources(), item.getPosition());

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        // 8dp converted to pixels for the current density, e.g. 22px at density
                        // 2.75.
                        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        float width = displayMetrics.widthPixels - 2*margin;
                        // Scale factor that makes the image fill the screen width minus an 8dp
                        // margin on each side; e.g. a 1080px screen with a 22px margin gives width
                        // 1036, and a 500px-wide image gets ratio 2.072.
                        float scaleRatio = width/memeBitmap.getWidth();

                        // Height uses the same ratio, so the aspect ratio is kept; with the
                        // numbers above a 500x400 image becomes 1036x828 after the int cast.
                        memeBitmap = Bitmap.createScaledBitmap(
                                memeBitmap,
                                (int) (width),
                                (int) (memeBitmap.getHeight() * scaleRatio),
                                true
                        );

                        // The positive button is Share and the negative is Download, matching the
                        // buttons set on the builder below.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // If writing fails, a toast says so and nothing is
                                        // shared.
                                        try {
                                            // The JPEG (quality 75) goes into an "images" folder
                                            // under the app's cache dir, which mkdirs creates on
                                            // first use.
                                            File path = new File(getCacheDir(), "images");
                                            path.mkdirs();
                                            FileOutputStream stream = new FileOutputStream(path + "/meme.jpg"); // overwrites this image every time
                                            memeBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                            stream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(SearchActivity.this, "Could not share", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // Share Intent
                                        File path = new File(getCacheDir(), "images");
                                        // Rebuilds the same path as the write above, because that
                                        // path variable exists only inside the try block.
                                        File newFile = new File(path, "meme.jpg");
                                        // getUriForFile only maps files under a root configured
                                        // for this authority and throws otherwise, so the "images"
                                        // cache folder and the authority string must stay in step
                                        // with the provider declaration.
                                        Uri contentUri = FileProvider.getUriForFile(SearchActivity.this, "com.obvezo.www.englishtemplates.fileprovider", newFile);

                                        if (contentUri != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                                            // The MIME type is asked from the provider for this
                                            // URI, which for the .jpg name is an image type.
                                            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            // The chooser lets the user pick the receiving app
                                            // each time.
                                            startActivity(Intent.createChooser(shareIntent, "Share"));
                                        }
                                        break;
                                    // Download: the folder is made and the file name fixed before
                                    // the permission check, so the check only decides whether the
                                    // save runs now or after a grant.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // downloading meme image
                                        final FileStorage saver = new FileStorage(getApplicationContext());

                                        // Declare the path where you want the file to be saved
                                        String folderPath = Environment.getExternalStorageDirectory().toString() + "/English Meme Templates/";
                                        saver.createDirectory(folderPath);
                                        // The name is the template name plus the current
                                        // milliseconds, e.g. "Drake 123456789.jpg", so repeated
                                        // downloads of one template get distinct files.
                                        final String filePath = folderPath + memeName + " " + System.currentTimeMillis() + ".jpg";
                                        final ContentResolver resolver = getContentResolver();

                                        // Without the write permission the save is deferred, and
                                        // onRequestPermissionsResult starts it if the user grants.
                                        if (ContextCompat.checkSelfPermission(SearchActivity.this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            // True after the user has denied once without choosing
                                            // not to be asked again; then an explanation dialog
                                            // comes first and only its Ok button sends the
                                            // request.
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(SearchActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which){
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                // Request code 1 is the value
                                                                // onRequestPermissionsResult checks before saving.
                                                                ActivityCompat.requestPermissions(SearchActivity.this,
                                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                        1);
                                                                break;
                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                break;
                                                        }
                                                    }
                                                };
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                                builder.setMessage("Storage permission is necessary to save memes");
                                                builder.setPositiveButton("Ok", dialogClickListener);
                                                builder.setNegativeButton("Cancel", dialogClickListener);
                                                builder.show();

                                            } else {
                                                // Covers the first request, and also the case where
                                                // the user chose not to be asked again, where the
                                                // system can answer denied without showing a dialog.
                                                ActivityCompat.requestPermissions(SearchActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        1
                                                );
                                            }
                                        } else {
                                            // Permission already held: compress and write off the
                                            // main thread.
                                            new SaveMemeTask(saver, filePath, SearchActivity.this, resolver).execute(memeBitmap);
                                        }
                                        break;
                                }
                            }
                        };

                        // Returning true below marks the long press as consumed, so a tap is not
                        // also delivered for it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setMessage("Template Shortcut");
                        builder.setPositiveButton("Share", dialogClickListener);
                        builder.setNegativeButton("Download", dialogClickListener);
                        builder.show();

                        return true;
                    }
                });
            }
            else {
                // The grid branch repeats the list branch's tap and long-press handling and
                // differs only in layout.
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                // Four columns with five 8dp gaps (two edges, three between); the cast applies
                // before the integer division, e.g. (int)(1080 - 110) / 4 = 242px.
                int width = (int) (displayMetrics.widthPixels - 5*margin)/4;
                gridView.setColumnWidth(width);

                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Profile memeItem = results.get(position);
                        openEditor(memeItem);
                    }
                });

                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Profile item = results.get(position);
                        memeName = item.getName();
                        // Same decode and width scaling as the list's long press, replacing the
                        // shared fields.
                        memeBitmap = BitmapFactory.decodeResource(getResources(), item.getPosition());

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        float width = displayMetrics.widthPixels - 2*margin;
                        float scaleRatio = width/memeBitmap.getWidth();

                        memeBitmap = Bitmap.createScaledBitmap(
                                memeBitmap,
                                (int) (width),
                                (int) (memeBitmap.getHeight() * scaleRatio),
                                true
                        );

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:

                                        try {
                                            File path = new File(getCacheDir(), "images");
                                            path.mkdirs();
                                            FileOutputStream stream = new FileOutputStream(path + "/meme.jpg"); // overwrites this image every time
                                            memeBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                            stream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(SearchActivity.this, "Could not share", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // Share Intent
                                        File path = new File(getCacheDir(), "images");
                                        File newFile = new File(path, "meme.jpg");
                                        // Same provider rule as in the list branch: the file must
                                        // sit under a root configured for this authority.
                                        Uri contentUri = FileProvider.getUriForFile(SearchActivity.this, "com.obvezo.www.englishtemplates.fileprovider", newFile);

                                        if (contentUri != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                                            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            startActivity(Intent.createChooser(shareIntent, "Share"));
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // downloading meme image
                                        final FileStorage saver = new FileStorage(getApplicationContext());

                                        // Declare the path where you want the file to be saved
                                        String folderPath = Environment.getExternalStorageDirectory().toString() + "/English Meme Templates/";
                                        saver.createDirectory(folderPath);
                                        final String filePath = folderPath + memeName + " " + System.currentTimeMillis() + ".jpg";
                                        final ContentResolver resolver = getContentResolver();

                                        if (ContextCompat.checkSelfPermission(SearchActivity.this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(SearchActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which){
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                ActivityCompat.requestPermissions(SearchActivity.this,
                                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                        1);
                                                                break;
                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                break;
                                                        }
                                                    }
                                                };
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                                builder.setMessage("Storage permission is necessary to save memes");
                                                builder.setPositiveButton("Ok", dialogClickListener);
                                                builder.setNegativeButton("Cancel", dialogClickListener);
                                                builder.show();

                                            } else {
                                                ActivityCompat.requestPermissions(SearchActivity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        1
                                                );
                                            }
                                        } else {
                                            // Same background save as the list branch when the
                                            // permission is already held.
                                            new SaveMemeTask(saver, filePath, SearchActivity.this, resolver).execute(memeBitmap);
                                        }

                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setMessage("Template Shortcut");
                        builder.setPositiveButton("Share", dialogClickListener);
                        builder.setNegativeButton("Download", dialogClickListener);
                        builder.show();

                        return true;
                    }
                });
            }
        }
        else {
            // Centered toast, then finish returns to the previous screen instead of showing an
            // empty list.
            Toast toast = Toast.makeText(SearchActivity.this, "No results found", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }

    /**
     * Runs the compress-and-write on a background thread and reports the outcome with a toast; a
     * new instance is made for each download, since an AsyncTask runs only once.
     */
    private static class SaveMemeTask extends AsyncTask<Bitmap, Void, Boolean> {
        private FileStorage saver;
        private String filePath;
        Context context;
        ContentResolver resolver;

        /**
         * The context is used only for the toasts in onPostExecute; the resolver registers the new
         * file with MediaStore.
         */
        public SaveMemeTask(FileStorage saver, String filePath, Context context, ContentResolver resolver) {
            this.saver = saver;
            this.filePath = filePath;
            this.context = context;
            this.resolver = resolver;
        }

        /**
         * Uses only the first bitmap passed to execute; every caller here passes exactly one,
         * memeBitmap.
         */
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Converting bitmap into byte array
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // Same JPEG quality 75 as the share path, but written into memory, because FileStorage
            // takes a byte array.
            bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 75, ostream);
            byte[] byteArray = ostream.toByteArray();

            // The result of createFile is the task's outcome and decides both the MediaStore
            // insert and the toast.
            boolean saved = saver.createFile(filePath,byteArray);

            // Make file visible in emulated external storage
            ContentValues values = new ContentValues();
            // The DATA column holds the absolute path of the written file.
            values.put(MediaStore.Images.Media.DATA, filePath);
            // Registers the file path with MediaStore so gallery apps can see it, only when
            // createFile wrote it.
            if (saved) {
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // Becomes the Boolean that onPostExecute receives on the main thread.
            return saved;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // "Downloaded" on success, "Could not download" otherwise, both centered.
            if (result) {
                Toast toast = Toast.makeText(context, "Downloaded", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(context, "Could not download", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Runs after the permission dialog closes and reuses memeName and memeBitmap from the last
     * long press, so the saved image is the one whose Download tap asked for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        final FileStorage saver = new FileStorage(getApplicationContext());
        // Declare the path where you want the file to be saved
        String path = Environment.getExternalStorageDirectory().toString() + "/English Meme Templates/";
        // The file name is rebuilt with a fresh timestamp, so it differs from the one computed at
        // the tap.
        final String filePath = path + memeName + " " + System.currentTimeMillis() + ".jpg";
        final ContentResolver resolver = getContentResolver();
        // The folder is made again, as the tap that asked for the permission could not make it.
        saver.createDirectory(path);

        // Only request code 1 is handled, which is the code every request in this class uses.
        switch (requestCode) {
            case 1: {
                // grantResults can be empty if the request was interrupted; a denial ends here
                // with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same background save as when the permission was already held.
                    new SaveMemeTask(saver, filePath, SearchActivity.this, resolver).execute(memeBitmap);
                }
            }
        }
    }
}
