/*
 * Otto bus that always delivers on the main thread: a post made on the main looper goes straight
 * through, and any other is re-posted through a main-looper handler.
 */
package com.quadania.playvod;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

@Singleton
public class PlayVodBus extends Bus {

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(() -> PlayVodBus.super.post(event));
        }
    }
}
