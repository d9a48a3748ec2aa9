/*
 * Shows a configurable yes/no message dialog and reports the user's choice on the bus. The
 * builder's config travels in the fragment arguments, is read back in onCreate, and drives the
 * texts, visibility and cancelable flag in onCreateView. Accept, decline and cancel events are
 * posted only when a tag is set, and accept only by the built-in yes handler; a dismiss event is
 * posted on every dismissal. dismissByTag closes the dialog when a DismissUniversalDialogEvent
 * carries a matching tag.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.DismissUniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.BaseDialogFragment;
import com.squareup.otto.Subscribe;

public class UniversalDialogFragment extends BaseDialogFragment {

    private static String ARG_CONFIG = "config";

    TextView titleView;

    TextView messageView;

    TextView yesBtn;

    TextView noBtn;

    View closeBtn;

    /**
     * Read from the arguments in onCreate, so it comes back when the fragment is recreated from
     * saved state.
     */
    private UniversalDialogConfig config;

    /**
     * Caller-supplied handlers; yesListener is already wrapped to set the flag and dismiss before
     * the caller's code runs.
     */
    private View.OnClickListener yesListener, noListener;

    /**
     * Set when yes is tapped, so that onDismiss skips the no listener.
     */
    private boolean closeWithoutDismiss = false;

    public static UniversalDialogBuilder builder(Context context) {
        return new UniversalDialogBuilder(context);
    }

    protected static UniversalDialogFragment newInstance(UniversalDialogConfig config) {
        UniversalDialogFragment fragment = new UniversalDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails if the fragment has no arguments, so it must be created through newInstance.
        this.config = (UniversalDialogConfig) getArguments().getSerializable(ARG_CONFIG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInf = getInf();
        View view = themedInf.inflate(R.layout.fragment_universal_dialog, container, false);
        ButterKnife.bind(this, view);

        // A null or empty title hides the title view but keeps its space (INVISIBLE rather than
        // GONE).
        if (TextUtils.isEmpty(config.getTitle())) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(config.getTitle());
        }

        messageView.setText(config.getMessage());
        yesBtn.setText(config.getYesLabel());
        noBtn.setText(config.getNoLabel());
        setCancelable(config.isCancelable());

        noBtn.setVisibility(config.isDeclinable() ? View.VISIBLE : View.GONE);

        closeBtn.setVisibility(config.isCloseable() ? View.VISIBLE : View.GONE);

        // This built-in handler is used when no yes listener was set before the view existed; it
        // posts ACCEPT only if there is a tag, then dismisses.
        yesBtn.setOnClickListener(yesListener != null ? yesListener : v -> {
            if (config.getTag() != null) {
                bus.post(new UniversalDialogEvent(config.getTag(), UniversalDialogEvent.Status.ACCEPT, config.getPayload()));
            }
            closeWithoutDismiss = true;
            dismiss();
        });

        Dialog dlg = getDialog();
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT | 0x07000000));
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    public UniversalDialogFragment setOnYesClickListener(View.OnClickListener listener) {
        // The wrapper dismisses first and then runs the caller's listener; the flag stops
        // onDismiss from treating this as a decline.
        yesListener = (view) -> {
            closeWithoutDismiss = true;
            close();
            listener.onClick(view);
        };
        // Before onCreateView the button is null; the stored listener is applied when the view is
        // created.
        if (yesBtn != null) {
            yesBtn.setOnClickListener(yesListener);
        }
        return this;
    }

    public UniversalDialogFragment setOnNoClickListener(View.OnClickListener listener) {
        this.noListener = listener;
        if (noBtn != null) {
            // Unlike the yes path, the caller's no listener is used as is, without dismissing, and
            // it replaces onNoClick on the button.
            noBtn.setOnClickListener(listener);
        }
        return this;
    }

    final void onNoClick() {
        if (config.getTag() != null) {
            bus.post(new UniversalDialogEvent(config.getTag(), UniversalDialogEvent.Status.DECLINE, config.getPayload()));
        }
        dismiss();
    }

    void close() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A non-cancelable config returns before calling super, so no CANCEL event is posted.
        if (!config.isCancelable()) {
            return;
        }
        super.onCancel(dialog);
        if (config.getTag() != null) {
            bus.post(new UniversalDialogEvent(config.getTag(), UniversalDialogEvent.Status.CANCEL, config.getPayload()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, even when the tag is null, so subscribers must handle a null
        // tag.
        bus.post(new UniversalDialogEvent(config.getTag(), UniversalDialogEvent.Status.DISMISS, config.getPayload()));
        // The no listener also runs on dismissals that do not come from the no button, such as
        // back or close, unless a yes tap set the flag.
        if (noListener != null) {
            if (!closeWithoutDismiss) {
                noListener.onClick(noBtn);
                closeWithoutDismiss = false;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the state is saved would make the fragment transaction fail, so the call
        // is dropped instead.
        if (manager.isStateSaved()) {
            return;
        }
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev == null) {
            super.show(manager, tag);
        }
    }

    @Subscribe
    public void dismissByTag(DismissUniversalDialogEvent event) {
        // config is null before onCreate; the event's tag is the receiver, so a null config tag
        // simply fails to match.
        if (config != null && event.getTag().equals(config.getTag())) {
            dismiss();
        }
    }
}
