/*
 * Shows a subscription promotion made of an image for the first in-app product, a button to view
 * all offers and a button for users who already have an account. Once attached, it registers on
 * the bus and, if the network is up, asks the activity's subscription manager to load product
 * info. The BillingInfoLoadedEvent that follows loads the product image and makes the image start
 * a purchase. Offline, only a placeholder image is shown. The context must be a HomeActivity,
 * since it is cast to one for the manager and the purchase request.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.iap.IapProductId;
import com.quadania.playvod.data.model.iap.IapRoot;
import com.quadania.playvod.events.BillingInfoLoadedEvent;
import com.quadania.playvod.events.BuySubscriptionRequest;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.analytics.ScreenNameHolder;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.utils.Injector;
import com.quadania.playvod.utils.NetworkUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class SubscriptionWidget extends RelativeLayout {
    @Inject
    Bus bus;
    @Inject
    AccountManager accountManager;
    @Inject
    PreferencesManager preferencesManager;
    @Inject
    Picasso picasso;

    ImageView productImage;
    View allBtn;
    View haveAccBtn;
    String category;

    SubscriptionManager subscriptionManager;

    /**
     * Runs after the product or placeholder image loads. It hides the have-account button for
     * logged-in users and shows it otherwise, and a failed load leaves the button as it is.
     */
    private final Callback callback = new Callback.EmptyCallback() {
        @Override
        public void onSuccess() {
            final boolean b = accountManager.getLoginState() == AccountManager.LoginState.LOGINED;
            haveAccBtn.setVisibility(b ? GONE : VISIBLE);
        }
    };
    private boolean alreadyRegistered = false;
    /**
     * Screen size in pixels, read once in init and passed to the product to choose an image for
     * this display.
     */
    private double width;
    private double height;
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public SubscriptionWidget(Context context) {
        super(context);
        init();
    }

    public SubscriptionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_subscription, this);
        ButterKnife.bind(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BaseActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    @Subscribe
    public void onBillingInfoLoadedEvent(BillingInfoLoadedEvent event) {
        final IapRoot iapDescription = subscriptionManager.getIapDescription();
        // Without products nothing changes; an empty list counts as no products. Only the first
        // product is shown.
        if (iapDescription.getProductIds() != null && !iapDescription.getProductIds().isEmpty()) {
            inflateProducts(iapDescription);
        }
    }

    private void inflateProducts(IapRoot iapDescription) {
        final List<IapProductId> productIds = iapDescription.getProductIds();

        // Index 0 exists because onBillingInfoLoadedEvent only calls here with a non-empty list.
        final IapProductId id = productIds.get(0);
        iapDescription.getLabelModelGa();

        final String label = id.getLabel();
        final String pid = id.getId();
        final String image = id.getImage(width, height);

        // With no image for this screen size, nothing is loaded and no click listener is set, so
        // the product cannot be bought from this widget.
        if (image != null) {
            final String qualifiedLink = image;
            picasso
                    .load(qualifiedLink)
                    .placeholder(R.drawable.place_holder_sub_widget)
                    .error(R.drawable.place_holder_sub_widget)
                    .into(productImage, callback);

            productImage.setOnClickListener(view -> {
                String category;
                // The analytics category depends on the current screen: home and my_movies send
                // "mini", genre sends the stored Firebase category name, and any other screen
                // sends an empty string. This local is separate from the field set by setCategory.
                switch (ScreenNameHolder.getScreenName()) {
                    case home:
                    case my_movies:
                        category = "mini";
                        break;
                    case genre:
                        category = preferencesManager.getFirebaseCategoryName();
                        break;
                    default:
                        category = "";
                        break;

                }
                bus.post(new BuySubscriptionRequest(id, category, null, (HomeActivity) getContext()));
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag pairs each register with one unregister in onDetachedFromWindow, and it also
        // means product info is requested only once per attachment.
        if (!alreadyRegistered) {
            bus.register(this);

            subscriptionManager = ((HomeActivity) getContext()).subscriptionManager;
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                subscriptionManager.loadIapInfo(true, false);
            } else {
                // Offline, the placeholder goes through the same callback, so the have-account
                // button still follows the login state.
                picasso.load(R.drawable.place_holder_sub_widget).into(productImage, callback);
            }
            alreadyRegistered = true;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (alreadyRegistered) {
            bus.unregister(this);
            alreadyRegistered = false;
        }
    }

    void onHaveAccount() {
        bus.post(new FirebaseEvent(FirebaseEvent.EventName.I_already_have_an_account));
        bus.post(new OpenMyAccount());
    }

    void seeAll() {
        // Offline, a no-network message is posted and the offers screen is not opened.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }
        bus.post(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
