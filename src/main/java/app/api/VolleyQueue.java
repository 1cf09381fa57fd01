/*
 * Holds one app-wide Volley RequestQueue. getInstance creates the singleton on first use and
 * stores the Context statically. getRequestQueue builds the queue lazily, with a 5 MB disk cache
 * under the app cache directory and a HurlStack network, starts it, and returns the same queue
 * after that.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyQueue {
    public static Context appContext;
    public static VolleyQueue instance = null;
    public RequestQueue requestQueue;

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = appContext.getApplicationContext();
            File cacheDir = new File(context.getCacheDir(), "volley");

            try {
                String packageName = context.getPackageName();
                int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            BaseHttpStack stack = new HurlStack();

            BasicNetwork network = new BasicNetwork(stack);

            // 5 * 1024 * 1024 = 5,242,880 bytes, the cache's maximum size.
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, 5 * 1024 * 1024), network);

            // stops any running dispatchers, then starts the cache and network dispatchers
            requestQueue.start();
        }

        return requestQueue;
    }

    public VolleyQueue(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized so that two threads calling it first at the same moment create a single
     * instance; later calls ignore the context argument.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }
}
