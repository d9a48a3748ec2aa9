/*
 * A non-cancelable progress dialog that closes when a CloseProgressDialogEvent arrives on the bus,
 * and that closes itself on resume when LoadingStateManager no longer reports a loading state. Bus
 * registration and the blurred background come from the base classes.
 */
package com.quadania.playvod.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadania.playvod.R;
import com.quadania.playvod.events.CloseProgressDialogEvent;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressDialogFragment extends BaseDialogFragment {
    private static final Logger log = LoggerFactory.getLogger(ProgressDialogFragment.class);
    @Inject
    LoadingStateManager loadingStateManager;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // The base onCreate has already injected the bus; this call also fills
        // loadingStateManager.
        Injector.injector().injections().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.progress_dialog, container, false);


        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Delivered only while resumed, since the base class registers with the bus in onResume.
     */
    @Subscribe
    public void onCloseDialog(CloseProgressDialogEvent e) {
        dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Events posted while paused are missed, so the manager is asked directly; a null from
        // produceEvent means nothing is loading and the dialog closes. super.onResume runs first,
        // so the bus is already registered when this check runs.
        if (loadingStateManager.produceEvent() == null) {
            dismiss();
        }
    }
}
