// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): only the members the app calls; not the
// real library. Plain: there is no phone verification service here, so verification and sign-in fail.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
