/*
 * Base dialog fragment that shows a blurred copy of the host screen behind its content, or plain
 * dimming when no screenshot could be taken. onAttach captures the screen and builds a cached
 * Observable that blurs it on a new thread, subscribing once at once so the work starts early.
 * onStart stretches the dialog to full screen and subscribes again on the main thread, setting the
 * cached bitmap as background of the view recorded in onViewCreated, or of the window while that
 * view is null. All subscriptions live in one CompositeSubscription that is released in onDetach.
 */
package com.quadania.playvod.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.quadania.playvod.R;
import com.quadania.playvod.utils.UIUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseBlurDialogFragment extends DialogFragment {
    private static final Logger log = LoggerFactory
            .getLogger(BaseBlurDialogFragment.class);
    /**
     * Holds the early subscription from onAttach and each one added by onStart; it is unsubscribed
     * only in onDetach.
     */
    private final CompositeSubscription compositeSubscriptionForOnStop = new
            CompositeSubscription();
    /**
     * Null unless a screenshot was taken; cache() makes every subscriber share a single blur run
     * and receive its result.
     */
    private Observable<Bitmap> observable;
    private View root = null;
    /**
     * Set in onAttach from the screenshot result and read by onStart to pick blur or dimming.
     */
    private boolean blur = false;
    private boolean injected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BaseDialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null screenshot switches the dialog to plain dimming.
        final Bitmap shot = UIUtils.takeScreenShot(activity);
        if (shot != null) {
            blur = true;

            final Observable.OnSubscribe<Bitmap> onSubscribe = new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    subscriber.onNext(blur(shot));
                }
            };
            // Without cache(), each subscribe would blur the screenshot again.
            observable = Observable.create(onSubscribe).subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread()).cache();

            // This subscription ignores the result and only starts the blur early, so it may
            // already be finished when onStart subscribes.
            compositeSubscriptionForOnStop.add(observable.subscribe());
        } else {
            blur = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            // stretch the dialog window over the whole screen
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            // onStart can run more than once; each run adds a subscription that receives the
            // cached bitmap again.
            if (blur) {
                compositeSubscriptionForOnStop.add(observable.observeOn(AndroidSchedulers
                        .mainThread()).subscribe(bitmap -> {
                    final BitmapDrawable bkgDrawable = new BitmapDrawable(getResources(), bitmap);
                    // root is assigned in onViewCreated; while it is still null the bitmap goes
                    // behind the whole window instead.
                    if (root != null) {
                        root.setBackgroundDrawable(bkgDrawable);
                    } else {
                        dialog.getWindow().setBackgroundDrawable(bkgDrawable);
                    }

                }, throwable -> {
                    // A failed blur is only logged, leaving the dialog without a background image.
                    log.error(throwable.getLocalizedMessage());
                }));
            } else {
                final WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                // Half-strength dimming as the fallback when there is no screenshot.
                layoutParams.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
    }

    /**
     * Downscales the screenshot, blurs it with UIUtils.doBlur and returns that bitmap; scale
     * factor and radius come from integer resources read through the host activity, so the
     * fragment must still be attached when the background thread runs this. Example: a scale
     * factor of 4 turns a 1080 by 1920 shot into 270 by 480.
     */
    private Bitmap blur(Bitmap image) {
        final long startMs = System.currentTimeMillis();
        final float scaleFactor = getLifecycleActivity().getResources().getInteger(R.integer
                .scale_factor);
        final float radius = getLifecycleActivity().getResources().getInteger(R.integer.radius);

        final int width = (int) (image.getWidth() / scaleFactor);
        final int height = (int) (image.getHeight() / scaleFactor);

        final Bitmap scaledImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(scaledImage);
        final Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Scaling the canvas by 1/scaleFactor makes the full-size image drawn at 0,0 fill the
        // small bitmap, and FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        canvas.drawBitmap(image, 0, 0, paint);

        final Bitmap blurredImage = UIUtils.doBlur(scaledImage, (int) radius, true);
        canvas.drawColor(Color.argb(112, 0, 0, 0)); //translucent black

        log.debug((System.currentTimeMillis() - startMs) + "ms");

        log.debug("" + Thread.currentThread().getName());
        return blurredImage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference so onStart falls back to the window and the fragment does not
        // keep a destroyed view.
        root = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        compositeSubscriptionForOnStop.unsubscribe();
    }

    /** The host activity (null while detached). */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
