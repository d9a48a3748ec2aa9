// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): only the members the front ends call;
// not the real library. The service is gone; an intent never carries a dynamic link, so the answer is "no link" (null).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return instance; }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) { return Tasks.forResult(null); }
}
