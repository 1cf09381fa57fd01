/*
 * Shows a fixed FAQ list: each HelpSection pairs a question string with its answer strings, and
 * ExpandableHelpAdapter renders the sections through the list_item_help layout.
 */
package com.fennotro;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ExpandableHelpAdapter;
import app.api.HelpSection;

import java.util.ArrayList;

public class FAQ extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // getSupportActionBar() is dereferenced directly, so the activity's theme must supply an
        // action bar or onCreate throws.
        getSupportActionBar().setTitle(R.string.faq);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvFAQ = findViewById(R.id.lvFAQ);

        // Section order here is display order. The first question has three answers (a11 to a13);
        // each of the other five has one.
        ArrayList<HelpSection> sections = new ArrayList<HelpSection>();

        ArrayList<String> s1 = new ArrayList<String>();
        s1.add(getResources().getString(R.string.a11)); s1.add(getResources().getString(R.string.a12)); s1.add(getResources().getString(R.string.a13));
        sections.add(new HelpSection(getResources().getString(R.string.q1), s1));

        ArrayList<String> s2 = new ArrayList<String>();
        s2.add(getResources().getString(R.string.a2));
        sections.add(new HelpSection(getResources().getString(R.string.q2), s2));

        ArrayList<String> s3 = new ArrayList<String>();
        s3.add(getResources().getString(R.string.a3));
        sections.add(new HelpSection(getResources().getString(R.string.q3), s3));

        ArrayList<String> s4 = new ArrayList<String>();
        s4.add(getResources().getString(R.string.a4));
        sections.add(new HelpSection(getResources().getString(R.string.q4), s4));

        ArrayList<String> s5 = new ArrayList<String>();
        // The fifth answer ends with the app name taken from com.razorpay.R, joined by a single
        // space: a5's text, a space, then the name.
        s5.add(getResources().getString(R.string.a5) + " " + getResources().getString(com.razorpay.R.string.app_name));
        sections.add(new HelpSection(getResources().getString(R.string.q5), s5));

        ArrayList<String> s6 = new ArrayList<String>();
        s6.add(getResources().getString(R.string.a6));
        sections.add(new HelpSection(getResources().getString(R.string.q6), s6));

        lvFAQ.setAdapter(new ExpandableHelpAdapter(this, R.layout.list_item_help, sections));
    }

    /**
     * Up navigation reuses back by calling onBackPressed, then still returns the superclass
     * result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
