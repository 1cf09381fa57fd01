/*
 * Lets the user pick English, Hindi or Marathi, storing the choice as a language code in the
 * private "language_pref" preferences. On open, the radio button for any stored code is
 * pre-checked. Saving writes the code, applies it with AppUtils.setAppLocale, closes the screen
 * and restarts the app.
 */
package com.fennotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;

public class SelectLanguage extends AppCompatActivity {
    public RadioButton englishButton, hindiButton, marathiButton;
    public Button saveButton;
    /**
     * Holds the stored code, which is used only to pre-check a button when the screen opens.
     */
    public String languageCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        getSupportActionBar().setTitle(R.string.select_language);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        englishButton = findViewById(R.id.rbEnglish);
        hindiButton = findViewById(R.id.rbHindi);
        marathiButton = findViewById(R.id.rbMarathi);
        saveButton = findViewById(R.id.btnSave);

        SharedPreferences prefs = getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        // On a first visit nothing is pre-checked. A stored code other than en, hi or mr also
        // leaves every button unchecked.
        if (prefs.contains("language_code")) {
            languageCode = prefs.getString("language_code", "en");
            if (languageCode.equals("en")) {
                englishButton.setChecked(true);
            } else if (languageCode.equals("hi")) {
                hindiButton.setChecked(true);
            } else if (languageCode.equals("mr")) {
                marathiButton.setChecked(true);
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local variable shadows the field. If no button is checked, an empty code is
                // saved and passed to setAppLocale.
                String languageCode = "";
                if (englishButton.isChecked()) {
                    languageCode = "en";
                } else if (hindiButton.isChecked()) {
                    languageCode = "hi";
                } else if (marathiButton.isChecked()) {
                    languageCode = "mr";
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language_code", languageCode);
                // commit writes synchronously, so the new code is already stored when the app
                // restarts below.
                editor.commit();

                AppUtils.setAppLocale(SelectLanguage.this, languageCode);

                Toast.makeText(SelectLanguage.this, R.string.saved_successfully, Toast.LENGTH_LONG).show();
                // The screen finishes first and then the app is restarted.
                finish();
                AppUtils.restartApp(SelectLanguage.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
