/*
 * Drives the OTP screen's countdown. Each tick shows the whole seconds remaining in the label and
 * on the progress bar. On finish it restores the label to the full duration, reinitialises the
 * bar, hides the timer and shows the resend option.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.fennotro.CustomerVerifyMobileOTP;

public class OtpCountdownTimer extends CountDownTimer {

    public final CustomerVerifyMobileOTP activity;

    public OtpCountdownTimer(CustomerVerifyMobileOTP activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 29,500 ms remaining shows 29.
        activity.countText.setText(String.valueOf(millisUntilFinished / 1000));
        activity.progressBar.setProgress((int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        activity.countText.setText(String.valueOf(activity.timerDurationMillis / 1000));
        CustomerVerifyMobileOTP.initProgressBar(activity);
        activity.timerLayout.setVisibility(View.GONE);
        activity.resendOtpLayout.setVisibility(View.VISIBLE);
    }
}
