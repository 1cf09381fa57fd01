package app.ui.shortcuts;

import com.fennotro.ui.NotificationsFragment;

import e.s.b.c0;
import e.s.b.t;

public class NotificationImageLoader implements Runnable {
    public final String url;
    public final c0 callback;

    public NotificationImageLoader(NotificationsFragment fragment, String url, c0 callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * Each run repeats the same call with the url and callback fixed at construction.
     */
    @Override
    public void run() {
        t.d().e(this.url).c(callback);
    }
}
