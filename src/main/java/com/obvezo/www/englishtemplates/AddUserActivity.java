/*
 * Lets the user create a new profile or edit an existing one. A profile holds a display name, a
 * username and an avatar stored as JPEG bytes. A nonzero "ID" extra fills the screen from the
 * intent's extras, and saving then updates that row; otherwise saving inserts a new row. Tapping
 * the avatar opens the system image picker, and onActivityResult scales and compresses the picked
 * photo into avatar. Tapping either text opens showEditDialog to change it. The done button writes
 * all three values through ProfileDatabase, then finishes, reporting RESULT_OK only when the write
 * succeeded.
 */
package com.obvezo.www.englishtemplates;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class AddUserActivity extends AppCompatActivity {
    /**
     * Text of the open edit dialog: the text passed in when it opened, replaced by the trimmed
     * entry when "Done" is pressed.
     */
    String inputText;
    /**
     * Becomes true once avatar holds image bytes, from the picker or from an edited profile's
     * extras; while false, the done button stores the placeholder drawable instead.
     */
    boolean hasAvatar = false;
    private byte[] avatar;
    /**
     * Zero means a new profile and selects insert; any other value is the row id to update, read
     * from the "ID" extra.
     */
    private int profileId;

    /**
     * Compresses at JPEG quality 50 into memory; closing a ByteArrayOutputStream does nothing, so
     * the catch is only there for the checked exception.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * decodeByteArray returns null when the bytes are not a decodable image.
     */
    public static Bitmap toBitmap(byte[] byteArray) {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Shows a modal dialog whose EditText is prefilled with inputText and accepts at most limit
     * characters. On "Done" the trimmed entry replaces textView's text unless it is empty, so a
     * blank entry keeps the old value; "Cancel" changes nothing.
     */
    private void showEditDialog(String inputText, TextView textView, int limit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle("Type something..");
        View layout = getLayoutInflater().inflate(R.layout.edit_text_box, null);
        final EditText editText = layout.findViewById(R.id.edit_text_alert);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        this.inputText = inputText;
        builder.setView(layout);
        editText.requestFocus();
        editText.setText(this.inputText);
        // Puts the cursor after the prefilled text instead of at its start.
        editText.setSelection(editText.getText().length());
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AddUserActivity.this.inputText = editText.getText().toString().trim();
                if (!AddUserActivity.this.inputText.equals("")) {
                    textView.setText(AddUserActivity.this.inputText);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        Dialog dialog = builder.create();
        // The window exists only after create, so the keyboard mode is set between create and
        // show; the mode makes the keyboard appear as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker started from the avatar's click listener in onCreate.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri imageUri = data.getData();
            ImageView imageView = findViewById(R.id.add_user_dp);
            // The preview is loaded straight from the URI, apart from the bytes stored below, so
            // the shown image and the saved avatar come from separate decodes.
            Glide.with(this)
                    .load(imageUri)
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                    .circleCrop()
                    .into(imageView);
            try {
                // The photo is scaled so that its longer side is at most 400 px, which keeps the
                // stored blob small.
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(getContentResolver(), imageUri);
                // Example: a 1600 by 1200 photo gives scale min(1, 400/1600) = 0.25 and becomes
                // 400 by 300; a 300 by 200 image gives min(1, 1.33) = 1 and keeps its size.
                float scale = Math.min(1f, 400f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // If getBitmap throws, avatar and hasAvatar keep their previous values and a toast
                // says that the picked image is not used.
                avatar = toJpegBytes(resized);
                hasAvatar = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Could not use that image. Try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        final ImageView imageView = findViewById(R.id.add_user_dp);
        Glide.with(this)
                .load(R.drawable.tweet_dp_placeholder)
                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                .circleCrop()
                .into(imageView);
        final TextView profileNameView = findViewById(R.id.add_user_profile_name);
        final TextView usernameView = findViewById(R.id.add_user_username);
        // Any exception while reading the extras is only printed, and the screen keeps whatever
        // was filled before it.
        try {
            Intent intent = getIntent();
            // A missing extra yields 0, which selects the insert path on save.
            profileId = intent.getIntExtra("ID", 0);
            if (profileId != 0) {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Edit User");
                // The existing avatar bytes count as an avatar, so saving without picking a new
                // image keeps them.
                hasAvatar = true;
                avatar = intent.getByteArrayExtra("Avi");
                Bitmap bitmap = toBitmap(avatar);
                Glide.with(this)
                        .load(bitmap)
                        .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                        .circleCrop()
                        .into(imageView);
                profileNameView.setText(intent.getStringExtra("ProfileName"));
                usernameView.setText(intent.getStringExtra("Username"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 sends the picked image to onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        profileNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile names are limited to 50 characters; the username listener below uses 15.
                showEditDialog(profileNameView.getText().toString(), profileNameView, 50);
            }
        });
        usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(usernameView.getText().toString(), usernameView, 15);
            }
        });

        ExtendedFloatingActionButton doneFab = findViewById(R.id.fab_done);
        doneFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileDatabase profileDatabase = new ProfileDatabase(AddUserActivity.this);
                ContentValues content = new ContentValues();
                content.put("ProfileName", profileNameView.getText().toString());
                content.put("Username", usernameView.getText().toString());
                // The placeholder is compressed the same way, so every saved row gets avatar
                // bytes.
                if (!hasAvatar) {
                    Bitmap def = BitmapFactory.decodeResource(getResources(), R.drawable.tweet_dp_placeholder);
                    avatar = toJpegBytes(def);
                }
                content.put("Avi", avatar);
                if (profileId == 0) {
                    long id = profileDatabase.insert(content);
                    // A nonpositive id is treated as a failed insert: a toast is shown and no
                    // result is set, yet the activity still finishes below.
                    if (id <= 0) {
                        Toast.makeText(AddUserActivity.this, "Could not add profile. Try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(Activity.RESULT_OK, null);
                    }
                } else {
                    // The row is matched by its id; zero updated rows means nothing was saved.
                    long updatedRows = profileDatabase.update(content, "id=?", new String[]{String.valueOf(profileId)});
                    if (updatedRows <= 0) {
                        Toast.makeText(AddUserActivity.this, "Could not update profile. Try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(Activity.RESULT_OK, null);
                    }
                }
                // The database is closed and the screen finished on success and failure alike.
                profileDatabase.close();
                AddUserActivity.this.finish();
            }
        });
    }
}
