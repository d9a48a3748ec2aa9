/*
 * A frame layout that lends a surface view to its player controller, and lets each view plugin add
 * its views to it during construction. The controller link runs both ways: setPlayerController
 * unlinks the old controller and tells the new one about this view. The surface callback hands the
 * surface to whichever controller is current at that moment. prepareSurface creates the surface
 * view lazily, and removeSurface drops both the surface view and its callback.
 */
package com.branovex.android.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.branovex.android.PlayerSDK;

/**
 * A view that shows a controller's video on a surface view and hosts the component views of the
 * player view plugins.
 */
public class PlayerView extends FrameLayout implements IPlayerView {
    private final PlayerViewLifecycleDelegate lifecycleDelegate = new PlayerViewLifecycleDelegate(this);
    private PlayerController playerController;
    private SurfaceView surfaceView;

    /**
     * Gives the current controller the surface when it is created and null when it is destroyed;
     * with no controller set, both events are ignored.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (playerController != null) {
                playerController.setSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (playerController != null) {
                playerController.setSurface(null);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (PlayerViewPlugin plugin : PlayerSDK.getPlayerViewPlugins()) {
            plugin.onCreate(this, this);
        }
    }

    @Override
    public PlayerController getPlayerController() {
        // Creates and links a controller on first use, so this method never returns null;
        // tryPlayerController returns null instead.
        if (playerController == null) {
            setPlayerController(new PlayerController(getContext()));
        }
        return playerController;
    }

    @Override
    public PlayerController tryPlayerController() {
        return playerController;
    }

    @Override
    public void setPlayerController(PlayerController controller) {
        // Only a different controller is unlinked; passing the current one again keeps the link
        // and tells it about this view once more.
        if (playerController != null && playerController != controller) {
            playerController.setPlayerView(null);
        }
        playerController = controller;
        if (controller != null) {
            controller.setPlayerView(this);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return this;
    }

    @Override
    public void prepareSurface() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(surfaceCallback);
            // Index 0 puts the surface beneath every other child, such as the views the plugins
            // added in the constructor.
            addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (playerController != null && surfaceView.getHolder().getSurface().isValid()) {
            playerController.setSurface(surfaceView.getHolder().getSurface());
        }
    }

    @Override
    public void removeSurface() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            removeView(surfaceView);
            surfaceView = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public PlayerViewLifecycleDelegate getLifecycleDelegate() {
        return lifecycleDelegate;
    }
}
