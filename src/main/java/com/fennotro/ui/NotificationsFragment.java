/*
 * Lists the notifications saved as a JSON array string under notif in the notif_pref preferences,
 * walking the array from its last entry to its first and grouping rows under one heading per day.
 * Once the rows are built, the array is saved back with each entry marked read, and HomeActivity
 * is asked to refresh its notification badge. Image rows post a loader to the main looper with a
 * target for the image. While shown, the fragment clears FLAG_SECURE on the host window, and
 * onPause restores it if onCreate found it set.
 */
package com.fennotro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;

import app.ui.shortcuts.NotificationImageLoader;
import app.ui.shortcuts.NotificationImageRunnable;
import app.ui.shortcuts.NotificationImageTarget;
import app.ui.shortcuts.NotificationThumbnailTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    public LinearLayout notificationsLayout;

    /**
     * Captured once in onCreate; onPause adds FLAG_SECURE back only when this is true.
     */
    private boolean windowWasSecure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ((HomeActivity) getActivity()).lockDrawer();

        notificationsLayout = rootView.findViewById(R.id.linearLayout);
        // Mode 0 is Context.MODE_PRIVATE. Without the notif key nothing is built, and the
        // empty-list toast below is shown.
        SharedPreferences pref = requireContext().getSharedPreferences("notif_pref", 0);

        if(pref.contains("notif")) {
            String notif = pref.getString("notif", "");

            try {
                ArrayList<String> notifDate = new ArrayList<>();
                JSONArray jNotif = new JSONArray(notif);
                // Walking backwards decides the on-screen order. Headings appear in the order
                // their day is first met, and rows within a day keep the same reverse order. For
                // entries A and B on one day and C on a later day, C's heading comes first, then
                // the earlier day's heading with B above A.
                for(int index = jNotif.length()-1; index >= 0; index--) {
                    JSONObject data = jNotif.getJSONObject(index);
                    String details = data.getString("notif_title");
                    String dataBody = data.getString("notif_body");
                    String date = data.getString("notif_date");
                    // The value is unused, but the lookup still requires every entry to carry
                    // is_read as a boolean. A missing key throws JSONException, which ends the
                    // loop and skips the mark-as-read save.
                    data.getBoolean("is_read");
                    String imageURL = data.getString("image_url");

                    String notificationDate = "";
                    String notificationTitleDate = "";

                    LayoutInflater inflater2 = LayoutInflater.from(requireContext());
                    // The stored date is day/month/year with 12-hour time and an AM/PM marker,
                    // parsed in the default locale. An entry that fails to parse is grouped under
                    // today's date.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    try {
                        Date date1 = dateFormat.parse(date);
                        notificationDate = new SimpleDateFormat("dd/MM/yyyy").format(date1);
                        notificationTitleDate = new SimpleDateFormat("dd MMMM, yyyy").format(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        notificationDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                        notificationTitleDate = new SimpleDateFormat("dd MMMM, yyyy").format(new Date());
                    }

                    // notifDate and the layout's children grow together, one heading per new day,
                    // so a day's index in notifDate is also its heading's child index. This holds
                    // only while nothing else adds children to notificationsLayout.
                    if(notifDate.contains(notificationDate)) {
                        View v = notificationsLayout.getChildAt(notifDate.indexOf(notificationDate));
                        LinearLayout l = v.findViewById(R.id.linear);
                        View vNotif = inflater2.inflate(R.layout.notification_data, null);
                        TextView txtTitle = vNotif.findViewById(R.id.txtTitle);
                        TextView txtDate = vNotif.findViewById(R.id.txtData);
                        txtTitle.setText(details);
                        txtDate.setText(dataBody);

                        ImageView imageView = vNotif.findViewById(com.prisavan.R.id.imageView);

                        // An empty URL hides the image view. Rows joining an existing day use
                        // NotificationImageTarget and NotificationImageRunnable, while a day's
                        // first row uses NotificationThumbnailTarget and NotificationImageLoader.
                        if(!imageURL.equals("")) {
                            NotificationImageTarget target = new NotificationImageTarget(this, imageView);
                            // Posting to the main looper defers the image work until after
                            // onCreateView returns.
                            Handler  handler = new Handler(Looper.getMainLooper());
                            handler.post(new NotificationImageRunnable(this, imageURL, target));
                        } else {
                            imageView.setVisibility(View.GONE);
                        }

                        l.addView(vNotif);
                    } else {
                        notifDate.add(notificationDate);

                        View vDateTitle = inflater2.inflate(R.layout.notification_title, null);
                        TextView txtDateTitle = vDateTitle.findViewById(R.id.txtDate);
                        txtDateTitle.setText(notificationTitleDate);
                        LinearLayout l = vDateTitle.findViewById(R.id.linear);

                        View vNotif = inflater2.inflate(R.layout.notification_data, null);
                        TextView txtTitle = vNotif.findViewById(R.id.txtTitle);
                        TextView txtDate = vNotif.findViewById(R.id.txtData);
                        txtTitle.setText(details);
                        txtDate.setText(dataBody);

                        ImageView imageView = vNotif.findViewById(com.prisavan.R.id.imageView);

                        if(!imageURL.equals("")) {
                            NotificationThumbnailTarget target = new NotificationThumbnailTarget(this, imageView);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new NotificationImageLoader(this, imageURL, target));
                        } else {
                            imageView.setVisibility(View.GONE);
                        }

                        l.addView(vNotif);
                        notificationsLayout.addView(vDateTitle);
                    }
                }

                // Every entry is copied in stored order with is_read set to true. commit writes
                // synchronously, so the saved list is already updated when the badge refresh at
                // the end runs.
                JSONArray jReadNotif = new JSONArray();
                for(int index = 0; index < jNotif.length(); index++) {
                    JSONObject object = jNotif.getJSONObject(index);
                    object.put("is_read", true);
                    jReadNotif.put(object);
                }

                notif = jReadNotif.toString();
                SharedPreferences.Editor edit2 = pref.edit();
                edit2.putString("notif", notif);
                edit2.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // No children means a missing key, an empty array or a JSON failure before the first
        // heading. In that case the list is hidden and a toast is shown instead.
        if(notificationsLayout.getChildCount() == 0) {
            notificationsLayout.setVisibility(View.GONE);
            Toast.makeText(requireContext(), R.string.no_notifications, Toast.LENGTH_LONG).show();
        }

        ((HomeActivity) requireActivity()).updateNotificationBadge();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing FLAG_SECURE on the shared activity window lets its content appear in
        // screenshots and recents. A flag that was set is restored when this screen pauses.
        windowWasSecure = (requireActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again on each resume because onPause may have put the flag back.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onPause() {
        // Restored before super.onPause, so the flag is back on the window as the screen leaves.
        if (windowWasSecure) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
