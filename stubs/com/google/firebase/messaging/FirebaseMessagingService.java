// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): only the members the app calls; not
// the real library. Plain: no push service delivers messages here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
