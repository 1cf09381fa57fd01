package app.ui.shortcuts;

import com.fennotro.ui.NotificationsFragment;

import e.s.b.c0;
import e.s.b.t;

public class NotificationImageRunnable implements Runnable {
    public final String url;
    public final c0 callback;

    public NotificationImageRunnable(NotificationsFragment fragment, String url, c0 callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * The url and callback are final, so every run makes the identical call.
     */
    @Override
    public void run() {
        t.d().e(this.url).c(callback);
    }
}
