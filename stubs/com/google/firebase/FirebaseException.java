// Stand-in for Firebase (com.google.firebase:firebase-common): only the members the app calls; not the real library.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
