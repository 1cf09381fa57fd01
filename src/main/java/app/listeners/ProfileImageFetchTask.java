/*
 * Runnable that loads the stored URL into the stored Picasso Target; since Picasso requires into()
 * on the main thread, run() must run there.
 */
package app.listeners;

import com.fennotro.NotificationActivity;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class ProfileImageFetchTask implements Runnable {
    public final String url;
    public final Target callback;

    public ProfileImageFetchTask(NotificationActivity activity, String url, Target callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Picasso.get().load(url).into(callback);
    }
}
