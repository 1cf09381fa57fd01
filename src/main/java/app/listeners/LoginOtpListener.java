package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fennotro.VerifyLoginOTP;
import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.LoginSession;

public class LoginOtpListener implements e.j.a.b.o.d_2<Object> {
    public final VerifyLoginOTP activity;

    public LoginOtpListener(VerifyLoginOTP activity) {
        this.activity = activity;
    }

    /**
     * On success the credentials are saved encrypted, along with the encrypted and is_new flags.
     * commit() writes synchronously, so the values are stored before LoginSession runs.
     */
    @Override
    public void onComplete(e.j.a.b.o.i_2<Object> task) {
        if (task.s()) {
            Toast.makeText(activity, R.string.login_successful, Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = activity.getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit();
            editor.putString("username", AppUtils.encrypt(activity.username));
            editor.putString("password", AppUtils.encrypt(activity.password));
            editor.putBoolean("encrypted", true);
            editor.putBoolean("is_new", true);
            editor.commit();
            new LoginSession(Boolean.TRUE, activity).execute(activity);
        } else {
            // Sign in failed, display a message
            if (task.n() instanceof e.j.d.p.i_2) {
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
