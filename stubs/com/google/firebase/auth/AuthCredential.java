// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): only the members the app calls; not the
// real library. Plain: there is no phone verification service here, so verification and sign-in fail.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
