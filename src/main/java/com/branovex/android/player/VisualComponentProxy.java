package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * This class acts as a proxy among a {@link PlayerControllerPlugin.VisualComponent} and a skin and
 * can also  buffer view references before a skin is being set.
 */
public abstract class VisualComponentProxy implements PlayerControllerPlugin.VisualComponent {

    private PlayerController playerController;

    //Container buffered until a listener is set
    private WeakReference<ViewGroup> pendingContainer;

    //Keep a weak reference to the skin
    private WeakReference<PlayerControllerPlugin.ComponentViewListener> componentsViewListener;

    @Override
    public void onOpenBundle(PlayerController controller, Bundle bundle) {
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig openConfig) {
        this.playerController = playerController;
    }

    @Override
    public void onDestroy(PlayerController controller) {
        pendingContainer = null;
        playerController = null;
    }

    @Override
    public void onComponentViewsChanged(PlayerController pc) {
        if (componentsViewListener != null && componentsViewListener.get() != null) {
            componentsViewListener.get().onComponentViewsChanged(pc);
        }
    }

    @Override
    public Collection<Pair<Integer, View>> scanComponentViews(ViewGroup container) {
        if (componentsViewListener != null && componentsViewListener.get() != null) {
            return componentsViewListener.get().scanComponentViews(container);
        } else {
            //Buffer current state
            this.pendingContainer = new WeakReference<>(container);
            return null;
        }
    }

    /**
     * The skin must be aware of the current state. The skin provide pulling mechanism; a pushing mechanism is also available
     * using {@link PlayerControllerPlugin.VisualComponent#scanComponentViews(ViewGroup)}
     * @param listener a listener
     */
    public void setComponentViewListener(PlayerControllerPlugin.ComponentViewListener listener) {
        if (listener != null) {
            this.componentsViewListener = new WeakReference<>(listener);
            //Check pending
            if (this.pendingContainer != null && this.pendingContainer.get() != null) {
                Collection<Pair<Integer, View>> pair = listener.scanComponentViews(this.pendingContainer.get());
                if (pair != null) {
                    for (Pair<Integer, View> p : pair) {
                        playerController.setComponentView(p.first, p.second);
                    }
                }
                this.pendingContainer = null;
            }
        } else {
            this.componentsViewListener = null;
        }
    }
}
