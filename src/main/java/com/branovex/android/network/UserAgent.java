/*
 * Builds the User-Agent from the SDK version, the Android release and the device model, anew on
 * each call.
 */
package com.branovex.android.network;

import android.os.Build;

import com.branovex.android.PlayerSDK;

/**
 * The User-Agent of the SDK's requests.
 */
public class UserAgent {
    @Override
    public String toString() {
        return "branoVexPlayerSDK/" + PlayerSDK.getVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
