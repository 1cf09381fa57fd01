/*
 * Turns a serialized list of Profile2 plan groups from the intent into one tab per group, labelled
 * with its name, above a ViewPager whose adapter gets the same list. Paging and tab taps are wired
 * in both directions, so the selected tab and the visible page stay in step. Without a "Plans"
 * extra, no plan tabs and no adapter are set up.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ViewPagerAdapter;
import app.api.Profile2;

import java.util.ArrayList;

public class MobilePlansActivity extends AppCompatActivity {
    public LinearLayout linearLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_plans);

        getSupportActionBar().setTitle(R.string.select_plan);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linearLayout = findViewById(R.id.linearLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        Intent intent = getIntent();
        if (intent.hasExtra("Plans")) {
            ArrayList<Profile2> plans = (ArrayList<Profile2>) intent.getSerializableExtra("Plans");

            // Tabs are added in list order, so tab i lines up with the list entry i that the
            // adapter also receives.
            for (int i = 0; i < plans.size(); i++) {
                Profile2 profile = plans.get(i);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(profile.name);
                tabLayout.addTab(tab);
            }

            // The tab count is read after the loop has added the plan tabs.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, tabLayout.getTabCount(), plans);
            viewPager.setAdapter(adapter);

            // Swiping a page moves the tab indicator; the listener below handles the other
            // direction.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A tap shows the page at the tab's position, while unselect and reselect do
                    // nothing.
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            // register the selection listener only once
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Warns on each resume when offline; plans already passed in still show.
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back, then returns the default navigate-up result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
