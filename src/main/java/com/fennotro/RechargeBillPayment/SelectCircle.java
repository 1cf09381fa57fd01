/*
 * Lets the user pick a circle from a list passed in the "CircleList" extra, narrowed as they type
 * in a search box, and returns the choice as the activity result. The full list stays in the
 * circles field. Each query change builds a fresh CircleAdapter over either a filtered copy or
 * that full list and swaps it into the ListView. A row click puts the circle's key and value in
 * the result intent and finishes.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.Keyed;
import app.api.ViewUtils;

import java.util.ArrayList;

public class SelectCircle extends AppCompatActivity {

    public SearchView searchView;
    public ListView circleListView;
    /**
     * Holds the unfiltered list. Filtering always reads from here, so clearing the query restores
     * every circle.
     */
    public ArrayList<Keyed> circles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_circle);

        getSupportActionBar().setTitle(R.string.select_circle);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.txtSearch);
        circleListView = findViewById(R.id.lvCircle);

        Intent intent = getIntent();
        // Without this extra no adapter is set until the user types; filtering the empty list then
        // installs an adapter with no rows.
        if (intent.hasExtra("CircleList")) {
            circles = (ArrayList<Keyed>) intent.getSerializableExtra("CircleList");

            // establishing adapter with our ListView
            CircleAdapter adapter = new CircleAdapter(this, R.layout.circle_view, circles);
            circleListView.setAdapter(adapter);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                CircleAdapter searchAdapter;

                // Matching is a case-insensitive substring test on each circle's value, and the
                // original order is kept. For example, the query "del" keeps a circle whose value
                // is "New Delhi". An empty query skips filtering and reuses the full list.
                if (newText.length() > 0) {
                    ArrayList<Keyed> searchCircles = new ArrayList<>();

                    for (int i = 0; i < circles.size(); i++) {
                        Keyed c = circles.get(i);

                        if (c.value.toLowerCase().contains(newText.toLowerCase())) {
                            searchCircles.add(c);
                        }
                    }
                    searchAdapter = new CircleAdapter(SelectCircle.this, R.layout.circle_view, searchCircles);
                } else {
                    searchAdapter = new CircleAdapter(SelectCircle.this, R.layout.circle_view, circles);
                }

                // Replacing the adapter on every keystroke is what updates the rows. Returning
                // false leaves any default handling to the SearchView.
                circleListView.setAdapter(searchAdapter);
                return false;
            }
        });

        // When the list or a filter result has no rows, setEmptyView hides the ListView and shows
        // this layout, which is laid over the content with the list's layout params.
        View yourEmptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(yourEmptyView, circleListView.getLayoutParams());
        circleListView.setEmptyView(yourEmptyView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class CircleAdapter extends ArrayAdapter<Keyed> {

        public Context context;
        public int resource;
        public ArrayList<Keyed> circles;

        public CircleAdapter(Context context, int resource, ArrayList<Keyed> list) {
            super(context, resource, list);
            this.context = context;
            this.resource = resource;
            this.circles = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, ignoring convertView, so the listener captures exactly
            // this row's circle.
            convertView = LayoutInflater.from(context).inflate(resource, null);

            TextView c = convertView.findViewById(R.id.tvCircle);

            final Keyed circle = circles.get(position);

            c.setText(circle.value);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent returnIntent = new Intent(SelectCircle.this, MobileActivity.class);
                    // The key goes back as "CircleID" and the display text as "CircleName". The
                    // caller receives them with RESULT_OK once finish closes this screen.
                    returnIntent.putExtra("CircleID", circle.key);
                    returnIntent.putExtra("CircleName", circle.value);

                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
            });

            ViewUtils.applyStyle(convertView);

            return convertView;
        }
    }
}
