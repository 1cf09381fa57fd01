// Stand-in for the OTP view library's completion callback (com.mukesh OtpView, served only on
// JitPack, not reachable here).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
