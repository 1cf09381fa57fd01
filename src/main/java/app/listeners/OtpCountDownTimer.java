/*
 * Countdown for the login OTP screen: each tick shows the whole seconds left, and at the end the
 * timer is hidden and the resend option is shown.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.fennotro.VerifyLoginOTP;

public class OtpCountDownTimer extends CountDownTimer {
    public final VerifyLoginOTP activity;

    public OtpCountDownTimer(VerifyLoginOTP activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Resets the label to the full timeout, so a timeoutMillis of 60000 shows "60".
        activity.countText.setText(String.valueOf(activity.timeoutMillis / 1000));
        VerifyLoginOTP.updateTimerProgress(activity);
        activity.timerFrame.setVisibility(View.GONE);
        activity.resendOtpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 45600 ms left shows 45; the progress bar uses the same
        // seconds scale.
        activity.countText.setText(String.valueOf(millisUntilFinished / 1000));
        activity.timerProgressBar.setProgress((int) (millisUntilFinished / 1000));
    }
}
