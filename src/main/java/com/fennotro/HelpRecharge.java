/*
 * Shows the recharge help as one section of the shared FAQ screen. onCreate builds one HelpSection
 * titled with the recharge string, holding one item with the help text, and sets it on the FAQ
 * list through an ExpandableHelpAdapter. The up arrow goes back like the back button.
 */
package com.fennotro;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ExpandableHelpAdapter;
import app.api.HelpSection;

import java.util.ArrayList;

/**
 * Help on recharge (from Help), in the FAQ's expandable list.
 */
public class HelpRecharge extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setTitle(R.string.recharge);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvFAQ = findViewById(R.id.lvFAQ);

        // A list with exactly one section holding one item; further HelpSection entries would
        // appear as more expandable headings.
        ArrayList<HelpSection> sections = new ArrayList<HelpSection>();
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.help_recharge_text));
        sections.add(new HelpSection(getResources().getString(R.string.recharge), items));

        // The adapter draws both the section title and its text with the list_item_help layout.
        lvFAQ.setAdapter(new ExpandableHelpAdapter(this, R.layout.list_item_help, sections));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
