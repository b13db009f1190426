package com.obvezo.www.englishtemplates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.tabs.TabLayout;

public class TextActivity extends AppCompatActivity
{
    String text; // stores text entered in edit text
    TextView hintText; // text view which shows hint to add text
    TextView editText;
    private AdView adView;

    /**
     * Indexes 4 to 8 map to bundled font resources. Any other index falls back to sans-serif.
     * onCreate only calls this for indexes of 4 and above, leaving lower indexes to TextStyles.
     */
    private Typeface loadTypeface(int index) {
        int fontResId;
        switch (index) {
            case 4:
                fontResId = R.font.open_sans;
                break;
            case 5:
                fontResId = R.font.archivo_black;
                break;
            case 6:
                fontResId = R.font.impact;
                break;
            case 7:
                fontResId = R.font.montserrat;
                break;
            case 8:
                fontResId = R.font.roboto_bold_italic;
                break;
            default:
                return Typeface.SANS_SERIF;
        }
        return ResourcesCompat.getFont(this, fontResId);
    }

    String toAlternatingCase(String s)
    {
        // For storing the resultant string
        String result;

        // Lowercases the whole string first, so only odd positions inside each letter run become
        // uppercase. For example, "hello world" becomes "hElLo wOrLd".
        StringBuilder stringBuilder = new StringBuilder(s.toLowerCase());
        // Pos stores the position inside the current run of letters
        int pos = 0;
        // Traverse the string
        for (int i = 0; i < stringBuilder.length(); i++) {
            // If the letter counted so far is
            // odd
            if (Character.isLetter(stringBuilder.charAt(i))) {
                if (pos % 2 != 0) {
                    // Convert the letter to uppercase
                    stringBuilder.setCharAt(i, Character.toUpperCase(stringBuilder.charAt(i)));
                }
            }
            else{
                // encountered a non-letter, so
                // reset number of counted letters
                // to start from even position
                pos = -1;
            }
            pos++;
        }

        // Copy the string stringBuilder to
        // string result
        result = stringBuilder.toString();

        // Return the result
        return result;
    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Storing text coming from previous activity
        String edt_text = getIntent().getStringExtra("EditText");
        if (edt_text != null)
            text = edt_text;

        // Configuring viewpager and tablayout
        final ViewPager viewPager = findViewById(R.id.view_pager);

        // Create an adapter that knows which fragment should be shown on each page
        final TextPagerAdapter adapter = new TextPagerAdapter(getSupportFragmentManager());

        // Set the adapter onto the viewpager
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Automatically connects tabLayout with viewPager through PagerAdapter object
        // and switches the tabs when viewPager is scrolled and vice-versa
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < adapter.getCount(); i++) {
            // Attaching corresponding label to each tab
            tabLayout.getTabAt(i).setText(adapter.getPageTitle(i));
        }

        // listening to tab events to switch the viewpager page
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Using position of clicked tab, adapter name and array list,
                // we can perform any operation required on an individual tab
                viewPager.setCurrentItem(pos);
            }
        });

        getSupportActionBar().setTitle("Add Text"); // text shown in actionbar

        // Getting all the style values from shared pref
        // Retrieving values from shared pref
        SharedPreferences sharedPreferences = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        int index_color = sharedPreferences.getInt("indexColor", 20);
        int index_text_size = sharedPreferences.getInt("indexTextSize", 2);
        int index_typeFace = sharedPreferences.getInt("indexTypeFace", 0);
        int index_bg_color = sharedPreferences.getInt("indexBgColor", 21);
        int index_text_align = sharedPreferences.getInt("indexTextAlign", 0);

        // variable declarations
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.custom_layout, null);

        final EditText editText = view.findViewById(R.id.edit_text_alert); // new edit text from alert dialog
        hintText = findViewById(R.id.hint_text); // hint shown while no text is added
        this.editText = findViewById(R.id.edit_text);

        if (edt_text!=null) {
            editText.setText(edt_text);
            hintText.setVisibility(View.GONE);
        }

        final RelativeLayout requestFocusLayout = findViewById(R.id.add_text_layout);

        this.editText.setMovementMethod(new ScrollingMovementMethod());
        this.editText.setTextColor(TextStyles.getColor(index_color));
        this.editText.setTextSize(TextStyles.getTextSize(index_text_size));
        // Indexes below 4 come from TextStyles. Higher ones are font resources loaded by
        // loadTypeface.
        if (index_typeFace < 4) {
            this.editText.setTypeface(TextStyles.getTypeface(index_typeFace));
        } else {
            this.editText.setTypeface(loadTypeface(index_typeFace));
        }
        this.editText.setBackgroundColor(TextStyles.getColorWithNone(index_bg_color));
        this.editText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        this.editText.setGravity(TextStyles.getGravity(index_text_align));

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Type something..");
        builder.setView(view);
        if (edt_text == null)
            editText.requestFocus();

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text is trimmed, so input made only of whitespace counts as empty and brings
                // back the hint.
                text = editText.getText().toString().trim();
                if (!text.equals(""))
                    hintText.setVisibility(View.GONE);
                else hintText.setVisibility(View.VISIBLE);

                TextActivity.this.editText.setText(text);
            }
        });

        builder.setNeutralButton("mOcK tExT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text = editText.getText().toString().trim();
                if (!text.equals(""))
                    hintText.setVisibility(View.GONE);
                else hintText.setVisibility(View.VISIBLE);

                // The stored text stays the plain version. Only the displayed text is in
                // alternating case.
                TextActivity.this.editText.setText(toAlternatingCase(text));
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog alertDialog = builder.create();
        // Keeps the soft keyboard open whenever this dialog shows.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Automatically open alert dialog for entering text when activity starts
        if (edt_text == null)
            alertDialog.show();

        // When there is no incoming text, text is still null here, which leaves the view empty.
        this.editText.setText(text);

        // Reopen the text dialog when clicked anywhere inside the activity
        requestFocusLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editText.requestFocus();
                // Calling setView on the builder after create() has no effect on the dialog that
                // already exists. The same dialog instance is shown again.
                builder.setView(editText);
                // Loads the text as currently displayed, including any alternating case, into the
                // dialog so the user edits what they see.
                editText.setText(TextActivity.this.editText.getText());
                editText.setSelection(editText.getText().length());
                alertDialog.show();
            }
        });

        // Reopen the text dialog when clicked on the already shown text
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                builder.setView(editText);
                editText.setText(TextActivity.this.editText.getText());
                editText.setSelection(editText.getText().length());
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add_text_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.actionbar_done:
                Intent intent = new Intent(TextActivity.this, EditActivity.class);
                // The displayed text is returned only when it is not empty. An empty text gives
                // RESULT_CANCELED, just as the back button does.
                if (editText.getText().toString().isEmpty()) {
                    setResult(RESULT_CANCELED);
                }
                else {
                    intent.putExtra("Text", editText.getText().toString());
                    // Using RESULT_OK and the text in the intent to signal
                    // that there is text to add
                    setResult(RESULT_OK, intent);
                }

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
