package app.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fennotro.instant_pe_india.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state, the device's addresses for the payment requests, the one way a failed Volley
 * request is shown to the user, and the product unit labels.
 */
public class NetworkUtils {

    /** Measurement unit labels by the id the shop sends; an unknown id is shown as sent. */
    public static final String[] UNIT_LABELS = {"", "Kg", "g", "L", "ml", "Pcs"};

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) { return isConnected(context); }
    public static boolean isOnline(Context context) { return isConnected(context); }

    /** Toasts a message that fits the error and logs it with the request's url or tag. */
    public static void showError(Context context, VolleyError error, String urlOrTag) {
        int message = (error instanceof NoConnectionError || error instanceof TimeoutError) ? R.string.no_internet : R.string.network_error;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Log.e("NetworkUtils", String.valueOf(urlOrTag), error);
    }

    public static void handleError(Context context, VolleyError error, String urlOrTag) { showError(context, error, urlOrTag); }
    public static void handleVolleyError(Context context, VolleyError error, String urlOrTag) { showError(context, error, urlOrTag); }

    /** The first non-loopback IPv4 address of the device, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The Wi-Fi hardware address as AA:BB:.., or 02:00:00:00:00:00 when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String formatUnit(String unitId) {
        try {
            return UNIT_LABELS[Integer.parseInt(unitId.trim())];
        } catch (Exception e) {
            return unitId;
        }
    }

    public static String formatLabel(String unitId) { return formatUnit(unitId); }
}
