/*
 * Shows market prices for one category: a banner slider, a note line and a list of vendor rows,
 * all filled from one server reply. onCreate reads the Category extra, sets the title and sends an
 * encrypted category request with this activity as the listener. onResponse then parses the JSON,
 * builds the vendor views, joins the notes into noteView and starts one ImageLoadTask per banner.
 * Each task appends its bitmap to the bitmaps list, which BannerPagerAdapter holds by reference,
 * and tells the adapter to refresh. Tapping the note opens a dialog that lists each note
 * separately through NewsAdapter.
 */
package com.fennotro.market_price;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.marketprice.listeners.VendorClickListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketPrice extends AppCompatActivity implements ResponseListener {

    /**
     * Handles the category reply, and changes nothing when error is true. A missing key or
     * malformed JSON throws into the catch, so later sections are skipped while any vendor rows
     * already added stay on screen.
     */
    @Override
    public void onResponse(String message, boolean error) {
        if (!error) {
            try {
                // Clearing first keeps a repeated reply from stacking a second copy of every
                // vendor row.
                vendorLayout.removeAllViews();
                JSONObject jsonObject = new JSONObject(message);
                JSONArray vendors = jsonObject.getJSONArray("vendors");

                for (int i = 0; i < vendors.length(); i++) {
                    JSONObject vendor = vendors.getJSONObject(i);
                    String vendorID = vendor.getString("vendor_id");
                    String vendorName = vendor.getString("name");
                    String businessName = vendor.getString("business_name");
                    String address = vendor.getString("address");

                    View vendorView = LayoutInflater.from(this).inflate(R.layout.vendor_view, null);
                    TextView tvVendorID = vendorView.findViewById(R.id.tvVendorID);
                    TextView tvVendorName = vendorView.findViewById(R.id.tvVendorName);
                    TextView tvBusinessName = vendorView.findViewById(R.id.tvBusinessName);
                    TextView tvAddress = vendorView.findViewById(R.id.tvAddress);

                    tvVendorID.setText(vendorID);
                    tvVendorName.setText(vendorName);
                    tvBusinessName.setText(businessName);
                    tvAddress.setText(address);

                    // The listener receives this row's own TextViews rather than the parsed
                    // strings.
                    vendorView.setOnClickListener(new VendorClickListener(this, tvVendorID, tvVendorName, tvBusinessName));

                    ViewUtils.applyStyle(vendorView);
                    vendorLayout.addView(vendorView);
                }

                // A fresh list replaces the old one, and the note click listener reads this field
                // at tap time, so the dialog shows the latest reply's notes.
                noteTexts = new ArrayList<>();
                String strNote = "";
                JSONArray notes = jsonObject.getJSONArray("note");
                for (int i = 0; i < notes.length(); i++) {
                    JSONObject note = notes.getJSONObject(i);
                    String htmlCode = note.getString("html_code");
                    // Notes are joined with one space between them and none in front: notes
                    // "<b>A</b>" and "B" give "<b>A</b> B".
                    if (!strNote.equals("")) {
                        strNote += " ";
                    }
                    strNote += htmlCode;

                    noteTexts.add(htmlCode);
                }
                // The flags overload of Html.fromHtml exists from API 24 on, so older devices use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noteView.setText(Html.fromHtml(strNote, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    noteView.setText(Html.fromHtml(strNote));
                }

                ArrayList<String> images = new ArrayList<>();
                JSONArray banners = jsonObject.getJSONArray("banner");
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject banner = banners.getJSONObject(i);
                    String bannerImg = banner.getString("slider_image");
                    images.add(bannerImg);
                }
                // Starts one task per banner, with each name prefixed by
                // AppConfig.SLIDER_IMAGE_URL. The bitmaps list grows in the order the tasks
                // finish.
                for(int i = 0; i < images.size(); i++) {
                    new ImageLoadTask().execute(AppConfig.SLIDER_IMAGE_URL + "" + images.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one image off the UI thread and hands the decoded Bitmap to the banner slider.
     */
    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                URL url1 = new URL(url);
                try (InputStream in = FirebasePerfUrlConnection.openStream(url1)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            bitmaps.add(bitmap);
            adapter.notifyDataSetChanged();
        }
    }

    public ViewPager viewPager;
    public BannerPagerAdapter adapter;
    /**
     * Shared with BannerPagerAdapter by reference. ImageLoadTask only appends to it, so existing
     * page indexes keep their bitmaps.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Category number as a string, set in onCreate only when the Category extra is present.
     */
    public String categoryId = "";
    public TextView noteView;
    public LinearLayout vendorLayout;
    /**
     * Raw HTML of each note, one entry per note, rebuilt on every successful reply.
     */
    public ArrayList<String> noteTexts = new ArrayList<>();

    /**
     * Shows one ImageView per bitmap, and the ImageView itself serves as the page key.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public BannerPagerAdapter(Context ctx, ArrayList<Bitmap> bitmaps) {
            this.context = ctx;
            this.bitmaps = bitmaps;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView it added, so an identity comparison is enough.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new view is built for each page. FIT_XY stretches the bitmap to fill the page
            // whatever its aspect ratio.
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            image.setImageBitmap(bitmaps.get(position));

            ((ViewPager) container).addView(image, 0);

            return image;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_price);

        getSupportActionBar().setTitle(R.string.market_price);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        noteView = (TextView) findViewById(R.id.tvNote);
        vendorLayout = (LinearLayout) findViewById(R.id.vendorLayout);

        adapter = new BannerPagerAdapter(this, bitmaps);
        viewPager.setAdapter(adapter);

        new Handler();
        Intent intent = getIntent();
        // Without this extra no request is sent, and the screen keeps the generic title with empty
        // content.
        if (intent.hasExtra("Category")) {
            int category = intent.getIntExtra("Category", 0);
            // Categories 1 to 4 get their own titles. Any other value keeps the market price title
            // but still requests data.
            if (category == 1) {
                getSupportActionBar().setTitle(R.string.aanaj_oil_seeds);
            } else if (category == 2) {
                getSupportActionBar().setTitle(R.string.gold);
            } else if (category == 3) {
                getSupportActionBar().setTitle(R.string.silver);
            } else if (category == 4) {
                getSupportActionBar().setTitle(R.string.kirana_market);
            }

            categoryId = String.valueOf(category);

            HashMap<String, String> marketPrice = new HashMap<>();
            // The category is sent through AppUtils.encrypt, and this activity is passed as the
            // ResponseListener, so the reply arrives in onResponse.
            marketPrice.put("category", AppUtils.encrypt(categoryId));
            ProgressRequest request = new ProgressRequest(this, ApiUrls.MARKET_PRICE, marketPrice, this, true);
            request.execute();
        }

        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(MarketPrice.this);
                dialog.setContentView(R.layout.news_view);
                ListView lvNews = dialog.findViewById(R.id.lvNewsList);
                // The adapter gets the noteTexts list that is current at tap time, so each note
                // shows as its own row.
                lvNews.setAdapter(new NewsAdapter(MarketPrice.this, R.layout.list_item_news, noteTexts));

                dialog.show();
            }
        });

        // Selecting the TextView lets a marquee ellipsize scroll, if the layout sets one.
        noteView.setSelected(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only warns; the request from onCreate is not sent again here.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Lists each note as rendered HTML in the note dialog.
     */
    public class NewsAdapter extends ArrayAdapter<String> {

        public Context context;
        public int layoutId;
        public ArrayList<String> notes;

        public NewsAdapter(Context context, int resourceId, ArrayList<String> notes) {
            super(context, resourceId, notes);

            this.context = context;
            layoutId = resourceId;
            this.notes = notes;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // convertView is ignored, so every call inflates a new row.
            View view = inflater.inflate(layoutId, null);

            TextView txt = view.findViewById(R.id.txt);
            String note = notes.get(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txt.setText(Html.fromHtml(note, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txt.setText(Html.fromHtml(note));
            }

            return view;
        }
    }
}
