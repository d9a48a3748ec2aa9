/*
 * Displays the third tutorial image fitted to the screen, and a tap on it asks for the
 * subscription screen. onCreateView injects the bus and Picasso and stores the display's pixel
 * size. onViewCreated binds the view, picks the tablet or phone map, lets RatioUtils pick a path
 * using that size, and loads it scaled to the screen width. Bus registration lasts only from
 * onResume to onPause.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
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
import com.quadania.playvod.utils.RatioUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class TutorialThirdFragment extends Fragment {

    /**
     * Keys are width-to-height ratios: 4/3d is about 1.333, 16/10d is 1.6 and 16/9d about 1.778;
     * values are asset file paths.
     */
    private static final Map<Double, String> PHONE_IMAGES = new HashMap<>();
    private static final Map<Double, String> TABLET_IMAGES = new HashMap<>();

    /**
     * Package-private so the view binder can assign it; it stays null until onViewCreated calls
     * ButterKnife.bind.
     */
    ImageView imageView;

    static {
        PHONE_IMAGES.put(0d + 4 / 3d, "android_asset/interstitials/interstitial_3_phone_4_3.jpg");
        PHONE_IMAGES.put(0d + 16 / 9d, "android_asset/interstitials/interstitial_3_phone_16_9.jpg");
        PHONE_IMAGES.put(0d + 16 / 10d, "android_asset/interstitials/interstitial_3_phone_16_10.jpg");

        TABLET_IMAGES.put(0d + 4 / 3d, "android_asset/interstitials/interstitial_3_tablet_4_3.jpg");
        TABLET_IMAGES.put(0d + 16 / 9d, "android_asset/interstitials/interstitial_3_tablet_16_9.jpg");
        TABLET_IMAGES.put(0d + 16 / 10d, "android_asset/interstitials/interstitial_3_tablet_16_10.jpg");
    }

    /**
     * Package-private, as is picasso, so the members injector in this package can write it.
     */
    @Inject
    Bus bus;

    @Inject
    Picasso picasso;

    /**
     * Display size in pixels, captured in onCreateView for use in onViewCreated.
     */
    private double width;
    private double height;

    public static TutorialThirdFragment newInstance() {
        return new TutorialThirdFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before onViewCreated and onResume, which use picasso and bus.
        com.quadania.playvod.utils.Injector.injector().injections().inject(this);
        View view = inflater.inflate(R.layout.fragment_tutorial_third, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        // During onCreateView the fragment is attached, so the activity returned here is non-null.
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        String imageString = null;

        // The tablet resource flag picks which map of asset paths RatioUtils chooses from; both
        // maps share the same ratio keys.
        if (getResources().getBoolean(R.bool.tablet)) {
            imageString = RatioUtils.getInterstitial(TABLET_IMAGES, width, height);
        } else {
            imageString = RatioUtils.getInterstitial(PHONE_IMAGES, width, height);
        }

        // Height 0 tells Picasso to keep the image's aspect ratio, so on an 800 by 1280 screen the
        // image is loaded 800 pixels wide. imageString must be non-null, because new File(null)
        // throws.
        picasso.load(new File(imageString))
                .resize((int) width, 0)
                .into(imageView);
    }

    void openBilling() {
        // The request to start the subscription fragment is posted first, then the close event.
        bus.post(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
        bus.post(new CloseTutorialEvent());
    }

    /** The host activity (null while detached). */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
