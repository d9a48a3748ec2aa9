// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): only the members the front ends call;
// not the real library. The service is gone; the link that opened the app (the intent's data) is the dynamic link,
// and an intent without one has none (null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return instance; }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forResult(intent.getData() == null ? null : new PendingDynamicLinkData(intent.getData()));
    }
}
