package app.listeners;

import app.api.ApiUrls;
import app.network.NetworkUtils;

import com.fennotro.ProfileNew;

public class ProfileErrorCallback implements e.a.b.p.a_2 {

    public final ProfileNew.ProgressDialogHolder holder;

    public ProfileErrorCallback(ProfileNew.ProgressDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(e.a.b.t error) {
        // Dismisses the progress dialog if it is showing, then hands the error and tag to
        // NetworkUtils.
        if (holder.progressDialog != null && holder.progressDialog.isShowing())
            holder.progressDialog.dismiss();
        NetworkUtils.handleVolleyError(holder.profile, error, ApiUrls.ERROR_TAG);
    }
}
