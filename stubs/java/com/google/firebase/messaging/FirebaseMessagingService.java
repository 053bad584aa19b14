// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served): the Service that receives
// pushed messages and new tokens. Nothing delivers messages to it; a caller invokes the callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
