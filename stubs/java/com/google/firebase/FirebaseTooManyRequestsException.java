// Stand-in for Firebase's FirebaseTooManyRequestsException (com.google.firebase:firebase-common).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
