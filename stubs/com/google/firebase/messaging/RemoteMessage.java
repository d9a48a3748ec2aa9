// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): only the members the app calls; not
// the real library.
package com.google.firebase.messaging;

public class RemoteMessage {
}
