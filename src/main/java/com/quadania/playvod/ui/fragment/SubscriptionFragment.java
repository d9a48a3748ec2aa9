/*
 * Shows the subscription offer screen. On view creation it asks the host's subscription manager to
 * load in-app purchase info; when BillingInfoLoadedEvent arrives it loads the header images and
 * one clickable image per product with Picasso. Each queued load raises picassoJobsCount and each
 * Picasso callback raises picassoCallbackCounter, and the pending loading job is finished when the
 * two match. Tapping a product posts BuySubscriptionRequest; a later subscription-state event
 * opens the account screen or closes this fragment, depending on login state. The host must be a
 * HomeActivity, an ActionBarOwner and a BaseToolbarActivity.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.iap.IapProductId;
import com.quadania.playvod.data.model.iap.IapRoot;
import com.quadania.playvod.events.BillingInfoLoadedEvent;
import com.quadania.playvod.events.BuySubscriptionRequest;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.SubscriptionCompletedEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ActionManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseToolbarActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.TransactionUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import javax.inject.Inject;

public class SubscriptionFragment extends BaseFragment {
    public static String OPENED_FROM_MOVIE = "movie_name";
    @Inject
    AccountManager accountManager;
    @Inject
    LoadingStateManager loadingStateManager;
    /**
     * These two managers are not injected: onAttach takes them from the HomeActivity, so they are
     * null until the fragment is attached.
     */
    SubscriptionManager subscriptionManager;
    ActionManager actionManager;
    ImageView background;
    ImageView topImage;
    LinearLayout productLayout;
    ImageView bottomImage;
    TextView haveAccBtn;
    /**
     * Set when a product image is tapped; cleared by onPurchased and by
     * onSubscriptionStateChangedRefinedEvent.
     */
    private boolean subscriptionStarted;
    /**
     * Screen size in pixels, recorded in onCreateView and used both to pick image URLs from the
     * IAP description and as the resize width.
     */
    private double width;
    private double height;
    /**
     * Picasso callbacks received so far, compared against picassoJobsCount, the number of loads
     * queued; neither is reset, so both keep counting across repeated BillingInfoLoadedEvents.
     */
    private int picassoCallbackCounter;
    private int picassoJobsCount;
    @Inject
    Picasso picasso;
    /**
     * One callback shared by every image load; success and error both count, so a failed image
     * still lets the loading job finish.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            SubscriptionFragment.this.hideProgressWhenAllLoaded();
        }

        @Override
        public void onError() {
            SubscriptionFragment.this.hideProgressWhenAllLoaded();
        }
    };

    public static SubscriptionFragment newInstance(String movieName) {
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        return subscriptionFragment;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.billing_interstitial;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a HomeActivity; the two managers
        // are read from the activity's fields.
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
        actionManager = ((HomeActivity) activity).actionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that other menu contributors added, so only
        // subscription_menu's items show; the title is then blanked.
        menu.clear();
        inflater.inflate(R.menu.subscription_menu, menu);
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the close item is handled; returning false for any other item lets other handlers
        // in the menu chain see it.
        if (itemId == R.id.close) {
            TransactionUtils.closeCurrentFragment(getLifecycleActivity().getSupportFragmentManager());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        ButterKnife.bind(this, view);
        DisplayMetrics metrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // width and height must be set before the billing info arrives, since
        // onBillingInfoLoadedEvent and inflateProducts read them.
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // The already-have-account link is hidden only in the LOGINED state; every other login
        // state shows it.
        boolean logined = (accountManager.getLoginState() == AccountManager.LoginState.LOGINED);
        haveAccBtn.setVisibility(logined ? View.GONE : View.VISIBLE);
        // One job is opened before the IAP request; it is closed by finishAllJobs in
        // hideProgressWhenAllLoaded.
        loadingStateManager.addJob();
        subscriptionManager.loadIapInfo(false, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (FlavorUtils.isStandart()) {
            int color = getResources().getColor(R.color.black);
            haveAccBtn.setTextColor(color);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The up arrow is hidden while this screen is resumed; onPause sets it back to true
        // regardless of its earlier state.
        setActionbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        restoreActionbar();
    }


    void onHaveAccount() {
        // Two posts: one to open the account screen, one analytics event.
        bus.post(new OpenMyAccount());
        bus.post(new FirebaseEvent(FirebaseEvent.EventName.I_already_have_an_account));

    }

    @Subscribe
    public void onBillingInfoLoadedEvent(BillingInfoLoadedEvent event) {
        // The image URLs chosen depend on the screen size taken in onCreateView.
        IapRoot iapDescription = subscriptionManager.getIapDescription();

        String bg = iapDescription.getLeftImage(width, height);
        String top_image = iapDescription.getTopImage(width, height);
        String bottom_image = iapDescription.getBottomImage(width, height);

        // Each non-null URL bumps picassoJobsCount before its load is queued. Example: background
        // and top image present, bottom image null, and two products with images give a count of
        // 4, so finishAllJobs runs on the fourth callback. If no URL is non-null, no callback runs
        // and the job opened in onCreateView is not finished here.
        if (bg != null) {
            picassoJobsCount++;
            // Only the background has placeholder and error drawables; resize with a height of 0
            // scales to the screen width and keeps the aspect ratio.
            picasso.load(bg)
                    .placeholder(R.drawable.place_holder_sub)
                    .error(R.drawable.place_holder_sub)
                    .resize((int) width, 0)
                    .into(background, callback);
        }

        if (top_image != null) {
            picassoJobsCount++;
            picasso.load(top_image)
                    .resize((int) width, 0)
                    .into(topImage, callback);
        }
        if (bottom_image != null) {
            picassoJobsCount++;
            picasso.load(bottom_image)
                    .resize((int) width, 0)
                    .into(bottomImage, callback);
        }

        // Clearing first keeps a repeated BillingInfoLoadedEvent from appending a second set of
        // product views.
        productLayout.removeAllViews();
        if (iapDescription.getProductIds() != null) {
            inflateProducts(iapDescription);
        }

    }

    private void inflateProducts(IapRoot iapDescription) {
        LayoutInflater layoutInflater = LayoutInflater.from(getLifecycleActivity());
        final List<IapProductId> products = iapDescription.getProductIds();
        iapDescription.getLabelModelGa();

        // Products whose image URL is null get no view, no click handler and no divider.
        for (int i = 0; i < products.size(); i++) {
            final IapProductId iapProductId = products.get(i);
            // The item layout's root must be an ImageView for this cast to succeed; attachToRoot
            // is false, so the view is added explicitly below.
            ImageView productImage = (ImageView) layoutInflater.inflate(R.layout.item_subscription, productLayout, false);
            String productImageUrl = iapProductId.getImage(width, height);
            // loading images
            if (productImageUrl != null) {
                iapProductId.getLabel();
                iapProductId.getId();
                picassoJobsCount++;
                RequestCreator requestCreator = picasso.load(productImageUrl);
                // Only the standard flavor resizes product images to the screen width.
                if (FlavorUtils.isStandart()) {
                    requestCreator = requestCreator.resize((int) width, 0);
                }
                requestCreator.into(productImage, callback);

                // The click starts a purchase: it marks subscriptionStarted and posts the product
                // with the stored Firebase category and movie names and the current activity.
                productImage.setOnClickListener(v -> {
                    subscriptionStarted = true;
                    bus.post(new BuySubscriptionRequest(iapProductId,
                            preferencesManager.getFirebaseCategoryName(),
                            preferencesManager.getFirebaseMovieName(),
                            getLifecycleActivity()));
                });
                productLayout.addView(productImage);

                // A divider follows each shown product whose index is not the last, so three
                // products with images give image, divider, image, divider, image.
                if (i != products.size() - 1) {
                    View divider = layoutInflater.inflate(R.layout.divider_subscription, productLayout, false);
                    productLayout.addView(divider);
                }
            }
        }
    }

    @Subscribe
    public void onPurchased(SubscriptionCompletedEvent e) {
        subscriptionStarted = false;
        Toast.makeText(getLifecycleActivity(), "Subscription completed", Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onSubscriptionStateChangedRefinedEvent(SubscriptionStateChangedRefinedEvent e) {
        subscriptionStarted = false;
        // Acts only once subscribed: an anonymous user is sent to the account screen, and a
        // logged-in user gets the continue action set and this fragment closed. Other login states
        // change nothing beyond clearing subscriptionStarted.
        if (subscriptionManager.isSubscribed()) {
            if (accountManager.getLoginState() == AccountManager.LoginState.ANONYMOUS) {
                bus.post(new OpenMyAccount());

            } else if (accountManager.getLoginState() == AccountManager.LoginState.LOGINED) {
                actionManager.setContinueAction(true);
                TransactionUtils.closeCurrentFragment(getLifecycleActivity().getSupportFragmentManager());
            }
        }
    }

    @Subscribe
    public void onLoginErrorEvent(LoginErrorEvent err) {
        Toast.makeText(getLifecycleActivity(), "Error", Toast.LENGTH_SHORT).show();
    }

    private void setActionbar() {
        // Throws ClassCastException if the host is not a BaseToolbarActivity; a missing action bar
        // is skipped.
        ActionBar actionBar = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void hideProgressWhenAllLoaded() {
        // Called once per finished image load; the equality check means finishAllJobs fires only
        // on the callback that reaches picassoJobsCount, not on later ones.
        picassoCallbackCounter++;
        if (picassoCallbackCounter == picassoJobsCount) {
            loadingStateManager.finishAllJobs();
        }
    }
}
