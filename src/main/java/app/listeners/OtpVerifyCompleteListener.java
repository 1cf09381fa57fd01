package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.MobileNumberVerified;

public class OtpVerifyCompleteListener implements e.j.a.b.o.d_2<Object> {

    public final CustomerVerifyMobileOTP activity;

    public OtpVerifyCompleteListener(CustomerVerifyMobileOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(e.j.a.b.o.i_2<Object> task) {

        // On success the number and refer code go to the next screen and this activity finishes.
        if (task.s()) {
            Intent intent = new Intent(activity, MobileNumberVerified.class);
            intent.putExtra("MobileNumber", activity.mobileNumber);
            intent.putExtra("ReferCode", activity.referCode);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // Only this failure type shows a toast; any other failure shows nothing.
            if (task.n() instanceof e.j.d.p.i_2) {
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
