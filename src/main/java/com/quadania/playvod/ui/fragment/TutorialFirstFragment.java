/*
 * Shows a full-screen tutorial image chosen by device type and screen aspect ratio, and hides the
 * host's toolbar while its view exists. Dependencies are injected and the screen size is recorded
 * in onCreateView; onViewCreated then uses both to pick and load the image. Tapping the image
 * either starts the subscription flow directly or opens SubscriptionFragment and closes the
 * tutorial, depending on the build flavor. The host must be a HomeActivity.
 */
package com.quadania.playvod.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.CloseTutorialEvent;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.RatioUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class TutorialFirstFragment extends Fragment {

    /**
     * Keys are aspect ratios as doubles and values are asset paths; RatioUtils.getInterstitial
     * receives one of these maps with the screen size and returns the path to load.
     */
    private final static Map<Double, String> PHONE_IMAGES = new HashMap<>();
    private final static Map<Double, String> TABLET_IMAGES = new HashMap<>();

    static {
        PHONE_IMAGES.put(4.0 / 3, "android_asset/interstitials/interstitial_1_phone_4_3.jpg");
        PHONE_IMAGES.put(16.0 / 9, "android_asset/interstitials/interstitial_1_phone_16_9.jpg");
        PHONE_IMAGES.put(16.0 / 10, "android_asset/interstitials/interstitial_1_phone_16_10.jpg");
        TABLET_IMAGES.put(4.0 / 3, "android_asset/interstitials/interstitial_1_tablet_4_3.jpg");
        TABLET_IMAGES.put(16.0 / 9, "android_asset/interstitials/interstitial_1_tablet_16_9.jpg");
        TABLET_IMAGES.put(16.0 / 10, "android_asset/interstitials/interstitial_1_tablet_16_10.jpg");
    }

    private double width;
    private double height;
    /**
     * Toolbar visibility saved in onViewCreated before the toolbar is hidden, and restored in
     * onDestroyView.
     */
    private int toolbarVisibility;

    @Inject
    Picasso picasso;
    @Inject
    Bus bus;

    ImageView imageView;

    public TutorialFirstFragment() {
        // Required empty public constructor
    }


    public static TutorialFirstFragment newInstance() {
        return new TutorialFirstFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; each register here is paired with the unregister in
        // onPause.
        bus.register(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs here so that picasso is set before onViewCreated uses it, and bus is set
        // before onResume registers with it.
        com.quadania.playvod.utils.Injector.injector().injections().inject(this);
        View view = inflater.inflate(R.layout.fragment_tutorial_first, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        return view;
    }

    @Override
    public void onDestroyView() {
        ((HomeActivity) getLifecycleActivity()).setToolbarVisibility(toolbarVisibility);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // R.bool.tablet selects the tablet map or the phone map.
        boolean tablet = getResources().getBoolean(R.bool.tablet);
        final Map<Double, String> map = tablet ? TABLET_IMAGES : PHONE_IMAGES;
        String assetName = RatioUtils.getInterstitial(map, width, height);
        String filePath = assetName;

        // The chosen path is loaded as a File and scaled to the screen width, with the 0 height
        // keeping the aspect ratio.
        picasso.load(new File(filePath))
                .resize((int) width, 0)
                .into(imageView);

        final HomeActivity home = (HomeActivity) getLifecycleActivity();
        // The current visibility is read before setting GONE, so onDestroyView can put back the
        // earlier value rather than a fixed one.
        toolbarVisibility = home.getToolbarVisibility();
        home.setToolbarVisibility(View.GONE);
    }

    void openBilling() {
        // The standard flavor starts the purchase through the activity's subscription manager;
        // other flavors post StartFragmentEvent for SubscriptionFragment and then
        // CloseTutorialEvent.
        if (FlavorUtils.isStandart()) {
            HomeActivity activity = (HomeActivity) getLifecycleActivity();
            activity.subscriptionManager.startSubscriptionFromInterstitial(getLifecycleActivity());
        } else {
            bus.post(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
            bus.post(new CloseTutorialEvent());
        }
    }

    /** The host activity (null while detached). */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
