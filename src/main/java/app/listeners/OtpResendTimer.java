/*
 * Countdown for the password-recovery OTP screen: ticks show the whole seconds remaining, and
 * finishing hides the timer and reveals the resend layout.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.fennotro.VerifyOTP;

public class OtpResendTimer extends CountDownTimer {
    public final VerifyOTP activity;

    public OtpResendTimer(VerifyOTP activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Restores the full timeout in seconds, so a timeoutMillis of 60000 shows "60".
        activity.countText.setText(String.valueOf(activity.timeoutMillis / 1000));
        VerifyOTP.updateTimerProgress(activity);
        activity.timerFrame.setVisibility(View.GONE);
        activity.resendOtpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncating division: 45600 ms left shows "45", and progress is set in seconds, not
        // milliseconds.
        activity.countText.setText(String.valueOf(millisUntilFinished / 1000));
        activity.timerProgressBar.setProgress((int) (millisUntilFinished / 1000));
    }
}
