// Stand-in for Google Play services tasks: only the members the front ends call; not the real library.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
