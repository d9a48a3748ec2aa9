/*
 * Shows and hides a control view, optionally sliding it off its top or bottom edge, and hides it
 * again after a period without interaction. The controller keeps visibility in its own flag rather
 * than reading the view. A private Handler carries the one delayed hide message: show,
 * interactionStopped and delay changes post it, while hide and interactionStarted remove it. The
 * slide-out animator is built on the first animated hide and then reused, with show playing it in
 * reverse. The Handler is bound to the Looper of the thread that builds the controller.
 */
package com.branovex.sdk.playerui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.lang.ref.WeakReference;

public class DefaultVisibilityController implements VisibilityController {

    /**
     * Extra pixels beyond the view's height that the hide animation travels, so the view ends
     * fully past the edge.
     */
    static final int ANIMATION_TRANSLATION_OFFSET = 100;
    private final View view;
    private final UiHandler uiHandler;
    /**
     * Delay before an automatic hide; at zero or less no hide is ever posted, because
     * postHideControls ignores such values.
     */
    private int autoHideDelayMs = 5000;
    /**
     * The controller's own record of visibility, which show and hide check to return early; it
     * changes at once, while the view may still be animating.
     */
    private boolean isVisible;
    private boolean autoHideEnabled = true;
    private boolean animationEnabled = true;
    private int animationDurationMs = 200;
    private int viewPosition = Gravity.BOTTOM;
    private ObjectAnimator hideAnimator;

    public DefaultVisibilityController(View view) {
        this.view = view;
        uiHandler = new UiHandler(view.getContext(), this);
        // Starts from the view's current state, so a view already visible at construction gets the
        // auto-hide timer at once.
        isVisible = view.getVisibility() == View.VISIBLE;
        if (autoHideEnabled && isVisible()) {
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    public void setHideAnimator(ObjectAnimator hideAnimator) {
        this.hideAnimator = hideAnimator;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setAnimationDurationMs(int animationDurationMs) {
        this.animationDurationMs = animationDurationMs;
    }

    public int getAutoHideDelayMs() {
        return autoHideDelayMs;
    }

    public void setAutoHideDelayMs(int autoHideDelayMs) {
        this.autoHideDelayMs = autoHideDelayMs;
        // A pending hide is replaced by one using the new delay; with a delay of 0 the old hide is
        // removed and none is posted.
        if (autoHideEnabled && isVisible) {
            uiHandler.clear();
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    public boolean isAutoHideEnabled() {
        return autoHideEnabled;
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        this.autoHideEnabled = autoHideEnabled;
        // Disabling drops any pending hide; enabling posts none until the next show or
        // interactionStopped.
        if (!autoHideEnabled) {
            uiHandler.clear();
        }
    }

    public void setViewPosition(int viewPosition) {
        if (viewPosition != Gravity.TOP && viewPosition != Gravity.BOTTOM) {
            throw new IllegalArgumentException("Currently only Gravity.TOP and Gravity.BOTTOM are supported!");
        }
        // The animator's target offset is fixed when it is built, but its end listener reads this
        // field each time it runs.
        this.viewPosition = viewPosition;
    }

    protected ObjectAnimator createHideAnimator() {
        // A negative duration gives no animator, and hide then makes the view GONE at once.
        if (animationDurationMs < 0) {
            return null;
        }
        final View controlView = view;
        // Target offset; for example, an 80 px tall view at BOTTOM slides to translationY 180, and
        // at TOP to -180. The height is read here, so it is the size at the first animated hide.
        float animateTo = viewPosition == Gravity.BOTTOM ? (controlView.getHeight() + ANIMATION_TRANSLATION_OFFSET)
                                                         : (-controlView.getHeight() - ANIMATION_TRANSLATION_OFFSET);
        ObjectAnimator animator = ObjectAnimator.ofFloat(controlView, "translationY", animateTo);
        animator.setDuration(animationDurationMs);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                controlView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a view that ended displaced off its edge is made GONE; after show reverses
                // the animator it ends at 0, so the view stays visible.
                if (viewPosition == Gravity.BOTTOM) {
                    if (controlView.getTranslationY() > 0) {
                        controlView.setVisibility(View.GONE);
                    }
                } else {
                    if (controlView.getTranslationY() < 0) {
                        controlView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }

    @Override
    public void show(boolean animate) {
        if (isVisible) {
            return;
        }
        isVisible = true;
        // Reversing slides the view from its current offset back to 0; the view is made visible
        // first so the slide can be seen.
        if (animationEnabled && hideAnimator != null) {
            view.setVisibility(View.VISIBLE);
            hideAnimator.reverse();
        } else {
            // Without animation any running slide is stopped and the offset reset, because an
            // earlier animated hide leaves the view translated off screen.
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            view.setTranslationY(0);
            view.setVisibility(View.VISIBLE);
        }
        if (autoHideEnabled) {
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    @Override
    public void hide(boolean animate) {
        if (!isVisible) {
            return;
        }
        // Cleared before any work, so a repeated or timer-driven hide returns early.
        isVisible = false;
        if (animate) {
            if (hideAnimator == null) {
                hideAnimator = createHideAnimator();
            }
            if (animationEnabled) {
                if (hideAnimator != null) {
                    hideAnimator.start();
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        // Removes the pending timer so it cannot fire after a manual hide.
        uiHandler.clear();
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void interactionStarted() {
        uiHandler.clear();
    }

    @Override
    public void interactionStopped() {
        if (autoHideEnabled && isVisible()) {
            uiHandler.postHideControls(autoHideDelayMs);
        }
    }

    @SuppressWarnings("HandlerLeak")
    private static class UiHandler extends Handler {
        private static final int MSG_HIDE = 0;

        /**
         * Held weakly so a queued hide message does not keep the controller alive; a message that
         * arrives after the controller is collected is dropped.
         */
        private final WeakReference<DefaultVisibilityController> controllerRef;
        private final AccessibilityManager accessibilityManager;

        UiHandler(Context context, DefaultVisibilityController controller) {
            controllerRef = new WeakReference<>(controller);
            accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }

        @Override
        public void handleMessage(Message msg) {
            DefaultVisibilityController obj = controllerRef.get();
            if (obj == null) {
                return;
            }

            int what = msg.what;
            switch (what) {
                case MSG_HIDE:
                    // Timer-driven hides are always immediate, without the slide animation.
                    obj.hide(false);
                    break;
                default:
                    break;
            }
        }

        void clear() {
            removeMessages(MSG_HIDE);
        }

        void postHideControls(int hideTimeoutMs) {
            if (hideTimeoutMs <= 0) {
                return;
            }
            // No timer is posted while touch exploration is on, so the controls stay up until they
            // are hidden explicitly.
            if (accessibilityManager.isTouchExplorationEnabled()) {
                return;
            }
            // Removing first keeps at most one hide pending, so each call restarts the countdown.
            clear();
            sendMessageDelayed(obtainMessage(MSG_HIDE), hideTimeoutMs);
        }
    }
}
