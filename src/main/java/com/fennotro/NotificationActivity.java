/*
 * Shows stored notifications grouped under day headings, newest stored entry first, and then marks
 * every stored notification as read. The list comes from a JSON array string in the "notif_pref"
 * SharedPreferences file under the key "notif". Entries are bucketed by calendar day: each new day
 * adds one header view to notificationContainer, and later entries for the same day are appended
 * inside that header. If nothing is added, the container is hidden and a Snackbar reports that
 * there are no notifications. Leaving the screen returns RESULT_OK to the caller.
 */
package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.listeners.ImageLoadListener;
import app.listeners.ImageFetchTask;
import app.listeners.ImageViewLoadListener;
import app.listeners.ProfileImageFetchTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    /**
     * notificationContainer holds one child per day heading. contentLayout serves only as the
     * anchor for the empty-state Snackbar.
     */
    public LinearLayout notificationContainer, contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        getSupportActionBar().setTitle(R.string.notifications);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationContainer = (LinearLayout) findViewById(R.id.linearLayout);
        contentLayout = (LinearLayout) findViewById(R.id.ll);

        SharedPreferences prefs = getSharedPreferences("notif_pref", MODE_PRIVATE);
        // When the key is missing, the parsing block is skipped and the empty-state check at the
        // end shows the message.
        if(prefs.contains("notif")) {
            String strNotifJSONArray = prefs.getString("notif", "");
            try {
                // This holds day keys in the order their header views were added. The index of a
                // key in this list equals the child index of that day's header in
                // notificationContainer.
                ArrayList<String> dates = new ArrayList<>();

                JSONArray notifJSONArray = new JSONArray(strNotifJSONArray);
                // The loop walks the array backwards, so the last element stored is rendered first
                // and its day heading appears at the top.
                for(int i = notifJSONArray.length() - 1; i >= 0; i--) {
                    JSONObject notifJSONObject = notifJSONArray.getJSONObject(i);
                    String strNotifTitle = notifJSONObject.getString("notif_title");
                    String strNotifBody = notifJSONObject.getString("notif_body");
                    String strNotifDate = notifJSONObject.getString("notif_date");
                    // The value is discarded, but getBoolean still throws JSONException when
                    // is_read is missing or not a boolean. That exception, like any missing string
                    // key, jumps to the outer catch, which stops all further rendering and skips
                    // the mark-as-read step.
                    notifJSONObject.getBoolean("is_read");
                    String strImageURL = notifJSONObject.getString("image_url");

                    LayoutInflater inflater = LayoutInflater.from(this);

                    String date;
                    String dateFormat;
                    SimpleDateFormat simpleDateFormat;
                    SimpleDateFormat simpleDateFormat2;
                    Date d;
                    try {
                        // The stored format uses a 12-hour clock with an AM/PM marker. Two strings
                        // are derived: a dd/MM/yyyy key for grouping, and a "dd MMMM, yyyy"
                        // heading whose month name follows the device's default locale.
                        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        d = simpleDateFormat.parse(strNotifDate);
                        simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                        date = simpleDateFormat2.format(d); // comparison format
                        simpleDateFormat2 = new SimpleDateFormat("dd MMMM, yyyy");
                        dateFormat = simpleDateFormat2.format(d);  // output format
                    } catch (ParseException e) {
                        e.printStackTrace();
                        simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                        date = simpleDateFormat2.format(new Date());  // comparison format
                        simpleDateFormat2 = new SimpleDateFormat("dd MMMM, yyyy");
                        dateFormat = simpleDateFormat2.format(new Date());  // output format
                    }

                    if (dates.contains(date)) {
                        // getChildAt(dates.indexOf(date)) works only because each new day adds
                        // exactly one child, at the end, in the same order as the dates list. Any
                        // other view added to notificationContainer would break this lookup.
                        View Vaccount_ledger = notificationContainer.getChildAt(dates.indexOf(date));
                        LinearLayout accountLedgerContainer = (LinearLayout) Vaccount_ledger.findViewById(R.id.linear);
                        View linearView =  inflater.inflate(R.layout.notification_data, null);
                        TextView txtNotifTitle = (TextView) linearView.findViewById(R.id.txtTitle);
                        TextView txtNotifBody = (TextView) linearView.findViewById(R.id.txtData);
                        txtNotifTitle.setText(strNotifTitle);
                        txtNotifBody.setText(strNotifBody);
                        ImageView notifImageView = (ImageView) linearView.findViewById(com.prisavan.R.id.imageView);
                        // An empty image_url hides the image view. Otherwise a fetch task is
                        // posted to the main looper, and it fills the view through the listener.
                        if(!strImageURL.equals("")) {
                            ImageLoadListener imageLoadListener = new ImageLoadListener(this, notifImageView);
                            Handler imageHandler = new Handler(Looper.getMainLooper());
                            imageHandler.post(new ImageFetchTask(this, strImageURL, imageLoadListener));
                        } else {
                            notifImageView.setVisibility(View.GONE);
                        }
                        accountLedgerContainer.addView(linearView);
                    } else {
                        // The key is added here and the header is appended at the end of the else
                        // branch, which keeps the list and the container children aligned one to
                        // one.
                        dates.add(date);  // date entry
                        View linearView =  inflater.inflate(R.layout.notification_title, null);
                        TextView textView = (TextView) linearView.findViewById(R.id.txtDate);
                        textView.setText(dateFormat);
                        LinearLayout accountLedgerContainer = (LinearLayout) linearView.findViewById(R.id.linear);
                        View linearView_data =  inflater.inflate(R.layout.notification_data, null);
                        TextView txtNotifTitle = (TextView) linearView_data.findViewById(R.id.txtTitle);
                        TextView txtNotifBody = (TextView) linearView_data.findViewById(R.id.txtData);
                        txtNotifTitle.setText(strNotifTitle);
                        txtNotifBody.setText(strNotifBody);
                        ImageView notifImageView = (ImageView) linearView_data.findViewById(com.prisavan.R.id.imageView);
                        // This mirrors the existing-day branch above but uses
                        // ImageViewLoadListener and ProfileImageFetchTask for the image.
                        if(!strImageURL.equals("")){
                            ImageViewLoadListener imageViewLoadListener = new ImageViewLoadListener(this, notifImageView);
                            Handler imageHandler = new Handler(Looper.getMainLooper());
                            imageHandler.post(new ProfileImageFetchTask(this, strImageURL, imageViewLoadListener));
                        } else {
                            notifImageView.setVisibility(View.GONE);
                        }
                        accountLedgerContainer.addView(linearView_data);
                        notificationContainer.addView(linearView);
                    }
                }

                // mark all notifications as read
                JSONArray updatedNotifArray = new JSONArray();
                // Every element is rewritten with is_read set to true, in the original stored
                // order, so the saved array keeps the same sequence it had before.
                for (int i = 0; i < notifJSONArray.length(); i++) {
                    JSONObject notifJSONObject = notifJSONArray.getJSONObject(i);
                    notifJSONObject.put("is_read", true);
                    updatedNotifArray.put(notifJSONObject);
                }
                String strUpdatedNotif = updatedNotifArray.toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("notif", strUpdatedNotif);
                // commit() writes synchronously. This step is reached only when the whole array
                // parsed without a JSONException.
                editor.commit();

            } catch (JSONException e) {
                // On a parse failure, any views already added stay on screen, and the stored
                // notifications keep their previous is_read values.
                e.printStackTrace();
            }
        }

        // The count is zero when the key is missing, the array is empty, or the very first entry
        // processed throws.
        if(notificationContainer.getChildCount() == 0) {
            notificationContainer.setVisibility(View.GONE);
            Snackbar.make(contentLayout, R.string.no_notifications, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The intent naming HomeActivity is set only as result data and is not started. The caller
        // receives RESULT_OK, and this activity closes without calling super.onBackPressed().
        Intent intent = new Intent(this, HomeActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }
}
