// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a Google sign-in service that
// cannot be reached here: a phone credential signs in only with the code PhoneAuthProvider sent
// for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String sent = phone.getVerificationId() == null ? null
                    : PhoneAuthProvider.codesByVerificationId.get(phone.getVerificationId());
            if (sent != null && sent.equals(phone.getSmsCode())) {
                PhoneAuthProvider.codesByVerificationId.remove(phone.getVerificationId());
                return Tasks.forResult(new AuthResult() { });
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_VERIFICATION_CODE", "The verification code is invalid."));
    }
}
