package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fennotro.HomeActivity;

public class MarketRedirectListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public MarketRedirectListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no app can handle the market link, the exception is only printed; the dialog is still
        // cancelled afterwards.
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fennotro.instant_pe_india"));
            activity.startActivity(viewIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.cancel();
    }
}
