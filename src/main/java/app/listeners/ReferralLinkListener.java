/*
 * Receives the Firebase short dynamic link made for a referral, closes the progress dialog, and
 * starts sharing the referral image with the link, or shows an error snackbar if the link could
 * not be made.
 */
package app.listeners;

import android.app.Dialog;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.squareup.picasso.Picasso;
import com.fennotro.ReferAndEarn;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;

public class ReferralLinkListener implements OnCompleteListener<ShortDynamicLink> {
    public final ReferAndEarn referAndEarn;
    public final Dialog dialog;

    public ReferralLinkListener(ReferAndEarn referAndEarn, Dialog dialog) {
        this.referAndEarn = referAndEarn;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Task<ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            // The dialog is dismissed on both branches, before any image work starts.
            dialog.dismiss();
            Uri shortLink = task.getResult().getShortLink();
            String referralLink = shortLink.toString();
            // Any exception while building the URL or starting the load is only printed; no
            // message reaches the user.
            try {
                // The image path from the screen's referImage is appended to the shared image base
                // URL.
                String imageUrl = ApiUrls.imageBaseUrl + referAndEarn.referImage;
                // This callback builds and launches the share once the image arrives, carrying the
                // short link as text.
                ShareImageCallback shareImageCallback = new ShareImageCallback(referAndEarn, referralLink);
                // Picasso holds targets weakly, so the root view keeps this one reachable.
                referAndEarn.rootLayout.setTag(R.string.failed_to_create_referral_link, shareImageCallback);
                Picasso.get().load(imageUrl).into(shareImageCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog.dismiss();
            Snackbar.make(referAndEarn.rootLayout, referAndEarn.getResources().getString(R.string.failed_to_create_referral_link), Snackbar.LENGTH_LONG).show();
        }
    }
}
