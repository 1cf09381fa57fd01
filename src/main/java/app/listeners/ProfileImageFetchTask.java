package app.listeners;

import com.fennotro.NotificationActivity;

/**
 * Starts loading url into callback when run; the activity argument is not kept.
 */
public class ProfileImageFetchTask implements Runnable {
    public final String url;
    public final e.s.b.c0 callback;

    public ProfileImageFetchTask(NotificationActivity activity, String url, e.s.b.c0 callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        e.s.b.t.d().e(url).c(callback);
    }
}
