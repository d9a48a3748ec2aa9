package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import java.util.Collection;

/**
 * Adds a component to every player controller.
 */
public interface PlayerControllerPlugin {

    /**
     * A part added to a controller, told when the controller opens and is destroyed.
     */
    interface Component {
        Class id();

        void onOpenBundle(PlayerController playerController, Bundle bundle);

        void onOpenState(PlayerController playerController, PlayerConfig playerConfig);

        void onDestroy(PlayerController playerController);
    }

    /**
     * Told when the component views of the player view change, and finds its views in a layout.
     */
    interface ComponentViewListener {
        void onComponentViewsChanged(PlayerController playerController);

        Collection<Pair<Integer, View>> scanComponentViews(ViewGroup container);
    }

    /**
     * A component with views in the player view.
     */
    interface VisualComponent extends Component, ComponentViewListener {
    }

    Component create(PlayerController playerController);
}
