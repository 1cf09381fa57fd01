/*
 * Lists five account and app settings options and opens the matching screen when one is tapped.
 * onCreate builds the option labels from string resources and passes them to SettingsAdapter
 * together with a parallel array of five icons. A click listener then maps the tapped position to
 * an activity. The label order, the icon order and the switch cases must stay aligned, with
 * position 0 for the profile through position 4 for the language screen.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.SettingsAdapter;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {

    public LinearLayout containerLayout;
    public ListView settingsList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        containerLayout = findViewById(R.id.linearLayout);
        settingsList = findViewById(R.id.lvSettings);

        // The index of each label here decides both the icon paired with it from the array below
        // and the screen chosen in the switch.
        ArrayList<String> arrOptions = new ArrayList<>();
        arrOptions.add(getResources().getString(R.string.profile));
        arrOptions.add(getResources().getString(R.string.change_password));
        arrOptions.add(getResources().getString(R.string.change_security_access_pin));
        arrOptions.add(getResources().getString(R.string.app_settings));
        arrOptions.add(getResources().getString(R.string.select_language));

        // Icons are matched to labels by index, so the array needs exactly one drawable for each
        // option, in the same order.
        SettingsAdapter adapter = new SettingsAdapter(this, arrOptions ,new int[]{R.drawable.ic_account_circle_purple_40dp, R.drawable.ic_lock_purple_40dp, R.drawable.ic_lock_outline_purple_40dp, R.drawable.ic_settings_purple_40dp, R.drawable.ic_baseline_language_24});
        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // A position outside 0 to 4 leaves intent null, and the tap does nothing.
                switch(position) {
                    case 0:
                        intent = new Intent(Settings.this, ProfileNew.class);
                        break;
                    case 1:
                        intent = new Intent(Settings.this, ChangePassword.class);
                        break;
                    case 2:
                        intent = new Intent(Settings.this, ChangePIN.class);
                        break;
                    case 3:
                        intent = new Intent(Settings.this, AppSettings.class);
                        break;
                    case 4:
                        intent = new Intent(Settings.this, SelectLanguage.class);
                        break;
                }

                if(intent != null) {
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline is only reported; the settings screens can still be opened.
        if(!NetworkUtils.isConnected(this)){
            Snackbar.make(containerLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
