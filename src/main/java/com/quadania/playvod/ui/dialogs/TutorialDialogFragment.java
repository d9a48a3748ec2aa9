/*
 * Shows a full-screen, swipeable tutorial and reports which page is being viewed. The bus is
 * injected in onCreate so that onViewCreated can post the first screen event. After that, the
 * pager is filled from the adapter, and each page selection posts the matching screen event
 * through sendScreenEvent. While resumed, the fragment is registered on the bus, so a
 * CloseTutorialEvent dismisses it; the close view dismisses it directly.
 */
package com.quadania.playvod.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.CloseTutorialEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseScreenEvent;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.adapter.TutorialPagerAdapter;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import javax.inject.Inject;

public class TutorialDialogFragment extends DialogFragment {
    ViewPager viewPager;

    CirclePageIndicator indicator;

    @Inject
    Bus bus;

    /**
     * Holds the last page index reported by the pager; sendScreenEvent reads this field rather
     * than taking an argument.
     */
    private int currentPosition = 0;

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity activity = (BaseActivity) getLifecycleActivity();
        // onViewCreated posts on the bus, before onActivityCreated would inject it
        inject();
        // Records that injection is done, so onActivityCreated does not inject a second time.
        injected = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tutorial, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page listener is added only after the adapter, so page 0 never gets a selection
        // callback; its screen event is posted here instead.
        bus.post(new FirebaseScreenEvent(getLifecycleActivity(), ScreenName.interstitial_1.name()));
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The dots are hidden unless there are at least two pages; for example, a count of 1 gives
        // GONE.
        indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int prevPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before sendScreenEvent because that method reads the field, not the position
                // argument.
                currentPosition = position;
                sendScreenEvent();
                prevPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between onResume and onPause means a CloseTutorialEvent posted while
        // the fragment is paused does not reach it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with a full-screen, title-less theme, so the tutorial covers the whole
        // screen.
        return new Dialog(getLifecycleActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Subscribe
    public void dismiss(CloseTutorialEvent event) {
        dismiss();
    }

    /**
     * Called by the generated view binder when the close view is tapped.
     */
    void close() {
        dismiss();
    }

    private boolean injected = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fallback injection that runs only if onCreate has not already set the flag.
        if (!injected) {
            inject();
            injected = true;
        }
    }


    protected void inject() {
        di().inject(this);
    }

    /**
     * Fetches the shared injections object on each call; inject passes this fragment to it.
     */
    protected Injector.Injections di() {
        return Injector.injector().injections();
    }

    private void sendScreenEvent() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Maps the page index to a screen name: indices 0, 1 and 2 post the three interstitial
        // names, and any other index posts nothing, so a fourth page would go unreported.
        switch (currentPosition) {
            case 0:
                bus.post(new FirebaseScreenEvent(lifecycleActivity, ScreenName.interstitial_1.name()));
                break;
            case 1:
                bus.post(new FirebaseScreenEvent(lifecycleActivity, ScreenName.interstitial_2.name()));
                break;
            case 2:
                bus.post(new FirebaseScreenEvent(lifecycleActivity, ScreenName.interstitial_3.name()));
                break;
        }
    }

    /** The host activity (null while detached). */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
