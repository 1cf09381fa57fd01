package app.api;

import android.app.Activity;
import android.content.Intent;

import com.fennotro.EnterPIN;

/**
 * Begins the session once the server has accepted a login (password, saved credentials or OTP).
 * From then on every request carries the login's customer id as customer_id and its token as
 * comman_token; EnterPIN replaces the token with the one the PIN check returns.
 */
public class LoginSession {
    public final Boolean isNewLogin;

    public LoginSession(Boolean isNewLogin, Activity activity) {
        this.isNewLogin = isNewLogin;
    }

    /** Sets the request identity and opens the PIN screen in login mode. */
    public void start(Activity activity) {
        AppUtils.userToken = AppUtils.customerId;
        AppUtils.userEmail = AppUtils.token;
        SessionData.userId = AppUtils.customerId;
        SessionData.token = AppUtils.token;

        Intent intent = new Intent(activity, EnterPIN.class);
        intent.putExtra("isLogin", true);
        activity.startActivity(intent);
    }
}
