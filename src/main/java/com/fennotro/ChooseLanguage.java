/*
 * Shows a single-choice list of three languages. A tap stores the matching language code, applies
 * it as the app locale and returns RESULT_OK to the caller. The labels come from string resources,
 * so they display in the current language, while the stored codes stay fixed.
 */
package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;

public class ChooseLanguage extends AppCompatActivity {

    public ListView languageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        getSupportActionBar().setTitle(R.string.select_language);

        // The order here must match the switch below: position 0 is English, 1 is Hindi and 2 is
        // Marathi.
        String[] names = { getResources().getString(R.string.english),
                getResources().getString(R.string.hindi),
                getResources().getString(R.string.marathi) };

        languageList = findViewById(R.id.lvLanguage);
        ArrayAdapter<String> ad = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        languageList.setAdapter(ad);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                String language_code;

                switch (pos) {
                    case 0:
                        language_code = "en";
                        break;
                    case 1:
                        language_code = "hi";
                        break;
                    case 2:
                        language_code = "mr";
                        break;
                    default:
                        language_code = "";
                }

                // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the code is
                // saved before the locale is switched and the activity finishes.
                SharedPreferences.Editor editor = getSharedPreferences("language_pref", 0).edit();
                editor.putString("language_code", language_code);
                editor.commit();

                AppUtils.setAppLocale(ChooseLanguage.this, language_code);

                Intent i = new Intent(ChooseLanguage.this, MainActivity.class);
                // The intent carries no extras; only the RESULT_OK code tells the caller that a
                // language was picked.
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
