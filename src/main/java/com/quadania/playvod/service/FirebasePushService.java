/*
 * Receives Firebase Cloud Messaging pushes; onMessageReceived only forwards each message to the
 * base service and adds no handling.
 */
package com.quadania.playvod.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebasePushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
