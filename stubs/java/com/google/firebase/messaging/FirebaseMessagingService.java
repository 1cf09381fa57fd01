// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), a
// Google push service that cannot be reached here: a plain Service whose callbacks a test or a
// run calls with a RemoteMessage it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
