/*
 * Shows the app settings, whose only visible control is a switch that stores whether popup images
 * are shown, under "show_image" in the private "image_pref" preferences. The PIN and fingerprint
 * switches are hidden.
 */
package com.fennotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

public class AppSettings extends AppCompatActivity {

    public Switch imageSwitch, pinSwitch, fingerprintSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        getSupportActionBar().setTitle(R.string.app_settings);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageSwitch = findViewById(R.id.switchImage);
        pinSwitch = findViewById(R.id.switchPIN);
        fingerprintSwitch = findViewById(R.id.switchFingerprint);

        fingerprintSwitch.setVisibility(View.GONE);

        // When the key has never been written, the switch starts on, so popup images default to
        // shown; a stored value overrides this.
        SharedPreferences prefs = getSharedPreferences("image_pref", Context.MODE_PRIVATE);
        if (prefs.contains("show_image")) {
            imageSwitch.setChecked(prefs.getBoolean("show_image", false));
        } else {
            imageSwitch.setChecked(true);
        }

        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once, and commit writes synchronously, so the value is
                // stored before the toast appears.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show_image", isChecked);
                editor.commit();

                if (isChecked){
                    Toast.makeText(AppSettings.this, R.string.popup_image_is_now_on, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AppSettings.this, R.string.popup_image_is_now_off, Toast.LENGTH_LONG).show();
                }
            }
        });

        pinSwitch.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
