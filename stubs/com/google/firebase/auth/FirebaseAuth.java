// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): only the members the app calls; not the
// real library. Plain: there is no phone verification service here, so verification and sign-in fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("sign-in is not available"));
    }

    public void signOut() {
    }
}
