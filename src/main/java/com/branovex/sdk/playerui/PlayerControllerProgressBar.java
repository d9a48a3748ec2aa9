/*
 * Shows the bar only while a bound player controller is in the Preparing or Buffering state, and
 * removes it from the layout otherwise. bind registers one listener instance on the controller,
 * and that listener forwards each state change to update. Binding again, or binding null, first
 * removes the listener from the previous controller.
 */
package com.branovex.sdk.playerui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;

/**
 * A progress bar that is visible while the bound player controller prepares or buffers.
 */
public class PlayerControllerProgressBar extends ProgressBar {
    private PlayerController controller;

    /**
     * One listener instance is kept, so bind can remove exactly the instance it added.
     */
    private final AbstractPlayerListener listener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(PlayerController.State state) {
            update(state);
        }
    };

    public PlayerControllerProgressBar(Context context) {
        super(context);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the state of the controller; null unbinds.
     */
    public void bind(PlayerController controller) {
        // Detaching first keeps a single subscription at a time; without it, the old controller
        // would keep toggling this view.
        if (this.controller != null) {
            this.controller.removePlayerListener(listener);
        }
        this.controller = controller;
        if (controller != null) {
            controller.addPlayerListener(listener);
            // Applies the current state at once, because the listener only fires on the next
            // change.
            update(controller.getPlayerState());
        }
    }

    private void update(PlayerController.State state) {
        // GONE rather than INVISIBLE, so the bar takes no layout space; every other state hides
        // it.
        setVisibility(state == PlayerController.State.Preparing || state == PlayerController.State.Buffering ? VISIBLE : GONE);
    }
}
