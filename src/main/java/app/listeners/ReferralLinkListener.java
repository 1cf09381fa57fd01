package app.listeners;

import android.app.Dialog;
import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.ReferAndEarn;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;

public class ReferralLinkListener implements e.j.a.b.o.d_2<e.j.d.t.d_2> {
    public final ReferAndEarn referAndEarn;
    public final Dialog dialog;

    public ReferralLinkListener(ReferAndEarn referAndEarn, Dialog dialog) {
        this.referAndEarn = referAndEarn;
        this.dialog = dialog;
    }

    /**
     * The progress dialog is dismissed on both outcomes. On success, the short link becomes the
     * share text and the refer image is loaded from imageBaseUrl plus referImage. On failure, a
     * snackbar is shown.
     */
    @Override
    public void onComplete(e.j.a.b.o.i_2<e.j.d.t.d_2> task) {
        if (task.s()) {
            dialog.dismiss();
            Uri shortLink = task.o().V();
            String referralLink = shortLink.toString();
            try {
                String imageUrl = ApiUrls.imageBaseUrl + referAndEarn.referImage;
                // An exception while starting the image load is only logged, and nothing gets
                // shared.
                e.s.b.t.d().e(imageUrl).c(new ShareImageCallback(referAndEarn, referralLink));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog.dismiss();
            Snackbar.make(referAndEarn.rootLayout, referAndEarn.getResources().getString(R.string.failed_to_create_referral_link), Snackbar.LENGTH_LONG).m();
        }
    }
}
