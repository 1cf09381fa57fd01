/*
 * Runnable that starts a Picasso load of the given URL into the given target each time it runs;
 * the fragment argument is not kept.
 */
package app.ui.shortcuts;

import com.fennotro.ui.NotificationsFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationImageRunnable implements Runnable {
    public final String url;
    public final Target callback;

    public NotificationImageRunnable(NotificationsFragment fragment, String url, Target callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Picasso holds Target objects weakly, so the callback needs a strong reference elsewhere;
        // this field keeps one while this runnable is reachable.
        Picasso.get().load(this.url).into(callback);
    }
}
