/*
 * Lists providers with logos from the "OperatorList" and "OperatorImages" extras, filters them by
 * name as the user types, and returns the chosen provider's id and name as the activity result.
 * The full lists stay in the providers and providerImages fields. Every query change builds the
 * lists to show and passes them to showProviders, which installs a fresh ProviderAdapter. A row
 * click sets RESULT_OK with "OperatorID" and "OperatorName" and finishes.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.Operator;
import app.api.ViewUtils;

import java.util.ArrayList;

public class SelectProvider extends AppCompatActivity {

    public SearchView searchView;
    public ListView providerListView;
    public ArrayList<Operator> providers = new ArrayList<>();
    /**
     * Parallel to providers: the image at index i is the logo of provider i, and filtering keeps
     * that pairing.
     */
    public ArrayList<byte[]> providerImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider);

        getSupportActionBar().setTitle(R.string.select_provider);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.txtSearch);
        providerListView = findViewById(R.id.lvProviders);

        Intent intent = getIntent();
        if (intent.hasExtra("OperatorList") && intent.hasExtra("OperatorImages")) {
            providers = (ArrayList<Operator>) intent.getSerializableExtra("OperatorList");
            providerImages = (ArrayList<byte[]>) intent.getSerializableExtra("OperatorImages");

            // Both extras must be present. Without them no adapter is set until the user types,
            // and then the empty view shows because the lists have no rows.
            showProviders(providers, providerImages);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<Operator> searchProviders;
                ArrayList<byte[]> searchProviderImages;

                if (newText.length() > 0) {
                    searchProviders = new ArrayList<>();
                    searchProviderImages = new ArrayList<>();

                    // Each image is copied at the same index i as its matching provider, so the
                    // filtered lists stay aligned. For example, with providers A, B, C and a query
                    // matching only B and C, the new lists hold B, C and images 1, 2. Position 0
                    // of the adapter then shows B with image 1.
                    for (int i = 0; i < providers.size(); i++) {
                        Operator p = providers.get(i);

                        // This is a case-insensitive substring match on the provider name, and the
                        // full list's order is kept.
                        if (p.name.toLowerCase().contains(newText.toLowerCase())) {
                            searchProviders.add(p);
                            searchProviderImages.add(providerImages.get(i));
                        }
                    }
                } else {
                    // An empty query shows the original lists themselves, not copies.
                    searchProviders = providers;
                    searchProviderImages = providerImages;
                }

                showProviders(searchProviders, searchProviderImages);
                return false;
            }
        });

        View yourEmptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(yourEmptyView, providerListView.getLayoutParams());
        providerListView.setEmptyView(yourEmptyView);
    }

    /**
     * Each call replaces the ListView's adapter with one over the given lists. The parameters
     * shadow the fields of the same names, so it shows whatever lists it is handed.
     */
    public final void showProviders(ArrayList<Operator> providers, ArrayList<byte[]> providerImages) {

        // establishing adapter with our ListView
        ProviderAdapter adapter = new ProviderAdapter(this, R.layout.provider_view, providers, providerImages);
        providerListView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class ProviderAdapter extends ArrayAdapter<Operator> {

        public Context context;
        public int resource;
        public ArrayList<Operator> providers;
        public ArrayList<byte[]> providerImages;

        public ProviderAdapter(Context context, int resource, ArrayList<Operator> providers, ArrayList<byte[]> providerImages) {
            super(context, resource, providers);
            this.context = context;
            this.resource = resource;
            this.providers = providers;
            this.providerImages = providerImages;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(resource, null);

            ImageView providerImage = convertView.findViewById(R.id.operator_image);
            TextView providerText = convertView.findViewById(R.id.tvOperator);

            final Operator provider = providers.get(position);
            providerText.setText(provider.name);

            // setting provider image
            providerImage.setImageBitmap(AppUtils.bytesToBitmap(providerImages.get(position)));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result is delivered to whichever activity started this one for a result;
                    // the class named here does not route it.
                    Intent returnIntent = new Intent(SelectProvider.this, Electricity.class);
                    returnIntent.putExtra("OperatorID", provider.id);
                    returnIntent.putExtra("OperatorName", provider.name);

                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
            });

            ViewUtils.applyStyle(convertView);

            return convertView;
        }
    }
}
