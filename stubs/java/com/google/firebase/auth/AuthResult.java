// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth): the result of a
// sign-in; no member of it is read by the app.
package com.google.firebase.auth;

public interface AuthResult {
}
