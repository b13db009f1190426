/*
 * Lists the saved profiles from ProfileDatabase, highest ID first, each row with edit and delete
 * buttons. loadProfiles refills the shared profiles list and reattaches adapter, which draws rows
 * and decodes avatars off the main thread through ImageLoadTask. The add button and each edit
 * button open AddUserActivity with request code 1, and a RESULT_OK reply reloads the list. Unless
 * the "isMenuClick" extra is true, tapping a row returns that profile's name, username and avatar
 * bytes to the caller and closes the screen.
 */
package com.obvezo.www.englishtemplates;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SavedUsersActivity extends AppCompatActivity {
    /**
     * Also the adapter's backing list, so clearing and refilling it here changes what the adapter
     * shows.
     */
    final ArrayList<UserProfile> profiles = new ArrayList<>();
    ProfileAdapter adapter;

    /**
     * query is a SQL LIKE pattern for Username; every call shown passes "%", which matches any
     * non-null username.
     */
    public void loadProfiles(String query) {
        ProfileDatabase profileDatabase = new ProfileDatabase(SavedUsersActivity.this);
        Cursor cursor = profileDatabase.query(new String[]{
                        "ID",
                        "ProfileName",
                        "Username",
                        "Avi"},
                "Username like ?",
                new String[]{query},
                "ID desc");

        // Cleared before refilling so a reload does not duplicate rows.
        profiles.clear();

        if (cursor.moveToFirst()) {
            do {
                int profileId = cursor.getInt(cursor.getColumnIndex("ID"));
                String profileName = cursor.getString(cursor.getColumnIndex("ProfileName"));
                String username = cursor.getString(cursor.getColumnIndex("Username"));
                byte[] avatar = cursor.getBlob(cursor.getColumnIndex("Avi"));
                profiles.add(new UserProfile(profileId, profileName, username, avatar));
            } while (cursor.moveToNext());
        }
        cursor.close();
        profileDatabase.close();
        ListView listView = findViewById(R.id.saved_users_list);
        // Reattaching the adapter makes the ListView rebuild its rows from the refreshed list;
        // adapter must already exist, which onCreate ensures before the first call.
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 covers both the add button and each row's edit button.
            loadProfiles("%");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_users);

        // Created before loadProfiles runs, since loadProfiles attaches it to the list.
        adapter = new ProfileAdapter(SavedUsersActivity.this, profiles);

        ExtendedFloatingActionButton addProfileFab = findViewById(R.id.fab_add_profile);
        addProfileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SavedUsersActivity.this, AddUserActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        loadProfiles("%");

        Intent intent = getIntent();
        boolean isMenuClick = intent.getBooleanExtra("isMenuClick", false);
        ListView listView = findViewById(R.id.saved_users_list);

        TextView emptyMessage = findViewById(R.id.empty_listview_message);
        // The message shows whenever the adapter has no rows.
        listView.setEmptyView(emptyMessage);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With isMenuClick true a tap does nothing, so the screen only manages profiles.
                if (!isMenuClick) {
                    UserProfile profile = profiles.get(position);
                    Intent in = new Intent();
                    in.putExtra("ProfileName", profile.getProfileName());
                    in.putExtra("Username", profile.getUsername());
                    in.putExtra("Avi", profile.getAvi());
                    setResult(Activity.RESULT_OK, in);
                    SavedUsersActivity.this.finish();
                }
            }
        });
    }

    static class ProfileViewHolder {
        ImageView avatarView;
        TextView profileNameView;
        TextView usernameView;
    }

    class ProfileAdapter extends ArrayAdapter<UserProfile> {
        public ProfileAdapter(Activity context, ArrayList<UserProfile> profiles) {
            super(context, 0, profiles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfileViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile, parent, false);
                holder = new ProfileViewHolder();
                holder.avatarView = convertView.findViewById(R.id.item_dp);
                holder.profileNameView = convertView.findViewById(R.id.item_profile_name);
                holder.usernameView = convertView.findViewById(R.id.item_username);
                convertView.setTag(holder);
            } else {
                holder = (ProfileViewHolder) convertView.getTag();
            }
            final UserProfile profile = getItem(position);

            Glide.with(SavedUsersActivity.this)
                    .load(R.drawable.tweet_dp_placeholder)
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                    .circleCrop()
                    .into(holder.avatarView);

            new ImageLoadTask(holder.avatarView).execute(profile);

            holder.profileNameView.setText(profile.getProfileName());
            holder.usernameView.setText(profile.getUsername());

            // Listeners are set again on every call so a recycled row's buttons act on the profile
            // now at this position.
            ImageView editView = convertView.findViewById(R.id.item_edit);
            ImageView deleteView = convertView.findViewById(R.id.item_delete);

            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SavedUsersActivity.this, AddUserActivity.class);
                    intent.putExtra("ID", profile.getId());
                    intent.putExtra("ProfileName", profile.getProfileName());
                    intent.putExtra("Username", profile.getUsername());
                    intent.putExtra("Avi", profile.getAvi());
                    startActivityForResult(intent, 1);
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileDatabase profileDatabase = new ProfileDatabase(SavedUsersActivity.this);
                    String id = String.valueOf(profile.getId());
                    profileDatabase.delete("id=?", new String[]{id});
                    profileDatabase.close();
                    // Reloads so the deleted profile disappears from the list.
                    SavedUsersActivity.this.loadProfiles("%");
                }
            });
            return convertView;
        }
    }

    /**
     * doInBackground decodes the avatar bytes on a worker thread; onPostExecute runs on the main
     * thread and hands the bitmap to Glide for a circle crop into the row's image view.
     */
    private class ImageLoadTask extends AsyncTask<UserProfile, Void, Bitmap> {
        private ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(UserProfile... params) {
            byte[] avatar = params[0].getAvi();
            // Returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Glide.with(SavedUsersActivity.this)
                    .load(result)
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                    .circleCrop()
                    .into(imageView);
        }
    }
}
