/*
 * Shows the picture of the template chosen in the catalogue, titled with its name, and lets the
 * user add a caption and attach a saved user through two child activities started for a result.
 * Request code 1 goes to TextActivity and fills the caption view. Request code 2 goes to
 * SavedUsersActivity and fills the name, username and avatar views. Each code must match its
 * branch in onActivityResult.
 */
package com.obvezo.www.englishtemplates;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The meme editor: the template's picture, with the text and the user chosen for it.
 */
public class EditActivity extends AppCompatActivity
{
    /**
     * Held in a field because the menu handler reads the current caption and the result handler
     * replaces it.
     */
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // "Name" is the template's name and "Final" the drawable id of its picture
        getSupportActionBar().setTitle(getIntent().getStringExtra("Name"));
        ImageView imageView = findViewById(R.id.edit_image_view);
        imageView.setImageResource(getIntent().getIntExtra("Final", 0));
        textView = findViewById(R.id.edit_text_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_add_text:
                Intent intent = new Intent(this, TextActivity.class);
                // TextActivity opens its dialog at once only when it gets no text
                if (textView.getText().length() > 0)
                    intent.putExtra("EditText", textView.getText().toString());
                // Request code 1 is the one onActivityResult treats as a caption result.
                startActivityForResult(intent, 1);
                return true;
            case R.id.action_choose_user:
                // Started without an "isMenuClick" extra, so a tap on a user ends that screen and
                // returns the user here.
                startActivityForResult(new Intent(this, SavedUsersActivity.class), 2);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child returns here before any extra is read, which leaves the caption and
        // user views unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 1) {
            textView.setText(data.getStringExtra("Text"));
        } else if (requestCode == 2) {
            ((TextView) findViewById(R.id.edit_user_name)).setText(data.getStringExtra("ProfileName"));
            ((TextView) findViewById(R.id.edit_username)).setText(data.getStringExtra("Username"));
            ImageView avatarView = findViewById(R.id.edit_user_avi);
            // The avatar arrives as a byte array and AddUserActivity.toBitmap turns it back into a
            // Bitmap.
            avatarView.setImageBitmap(AddUserActivity.toBitmap(data.getByteArrayExtra("Avi")));
        }
    }
}
