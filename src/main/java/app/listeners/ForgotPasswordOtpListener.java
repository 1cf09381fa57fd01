package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.fennotro.ForgotPassword;
import com.fennotro.VerifyOTP;

public class ForgotPasswordOtpListener implements e.j.a.b.o.d_2<Object> {
    public final VerifyOTP activity;

    public ForgotPasswordOtpListener(VerifyOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(e.j.a.b.o.i_2<Object> task) {
        if (task.s()) {
            Intent loginIntent = new Intent(activity, ForgotPassword.class);
            loginIntent.putExtra("MobileNumber", activity.mobileNumber);
            activity.startActivity(loginIntent);
            activity.finish();
        } else {
            // Sign in failed, display a message
            if (task.n() instanceof e.j.d.p.i_2) {
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
