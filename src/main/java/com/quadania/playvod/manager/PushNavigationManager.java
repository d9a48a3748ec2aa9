/*
 * Turns a navigation target taken from a push message into a change of screen. openFromUri picks
 * one branch per destination: it switches the home menu page directly, looks up a rubric in the
 * local database on an IO thread first, or asks the content manager to load a movie and remembers
 * its id. The movie branch finishes later in onFullContentLoaded, which Otto calls only while this
 * instance is registered on the bus; it matches the loaded id against the remembered one and posts
 * a fragment start event. stop cancels the pending rubric lookup.
 */
package com.quadania.playvod.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.playvod.data.model.MenuModel;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.fragment.MovieFragment;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.utils.UriUtils;
import com.quadania.playvod.utils.UriUtils.Destination;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * при получении push сообщения отвечает за выравнивание интерфейса к требуемому переходу
 */
@Singleton
public class PushNavigationManager {
    private static final Logger log = LoggerFactory.getLogger(PushNavigationManager.class);

    /**
     * Holds only the latest rubric lookup; a second cat destination replaces it, so stop cancels
     * only the most recent one.
     */
    private Subscription subscription;
    private HomeMenuManager homeMenuManager;
    private DatabaseHelper databaseHelper;
    private SubscriptionManager subscriptionManager;
    private AccountManager accountManager;
    private ContentManager contentManager;
    private PreferencesManager preferencesManager;
    private Bus bus;
    /**
     * Id of a movie asked for by openFromUri and not yet opened; onFullContentLoaded compares each
     * event against it and clears it, so one request opens the movie at most once.
     */
    private String waitingContentId = null;

    /**
     * Copied from the destination info on every call with a non-null argument, and left as it was
     * when the argument is null.
     */
    public boolean moveToOneshotTab = false;

    /**
     * Only stores the dependencies; no bus registration or subscription happens here.
     */
    @Inject
    public PushNavigationManager(HomeMenuManager homeMenuManager,
                          DatabaseHelper databaseHelper,
                          SubscriptionManager subscriptionManager,
                          AccountManager accountManager,
                          ContentManager contentManager,
                          PreferencesManager preferencesManager,
                          Bus bus) {
        this.homeMenuManager = homeMenuManager;
        this.databaseHelper = databaseHelper;
        this.subscriptionManager = subscriptionManager;
        this.accountManager = accountManager;
        this.contentManager = contentManager;
        this.preferencesManager = preferencesManager;
        this.bus = bus;
    }

    /**
     * Lets the checked SQLException that building the ORMLite where clause can throw leave the
     * method without a throws clause.
     */
    @SneakyThrows
    public void openFromUri(final UriUtils.DestinationInfo destinationInfo, HomeActivity activity) {
        // A null argument means the home page; every later branch that reads destinationInfo is
        // reached only when the destination came from it.
        Destination destination = null;
        if (destinationInfo == null) {
            destination = Destination.hom;
        } else {
            destination = destinationInfo.getDestination();
            moveToOneshotTab = destinationInfo.isMoveToOneShot();
        }

        // Branches for bil and ins act only when their extra condition holds; otherwise, or for a
        // destination not listed, nothing happens.
        if (destination == Destination.my_movies) {
            homeMenuManager.setActivePage(MenuModel.MenuItemType.my_movies, false);

        } else if (destination == Destination.cat) {
            // A null or empty id skips the lookup, so no page changes.
            if (!TextUtils.isEmpty(destinationInfo.getId())) {
                QueryBuilder<DBRubric, String> queryBuilder = null;
                queryBuilder = databaseHelper.getRubricDao().queryBuilder();
                // Matches on the rub_id column; queryForFirst gives null when no row has that id.
                queryBuilder.where().eq("rub_id", destinationInfo.getId());

                // The query runs on the IO scheduler and the result is handled on the main thread,
                // where the menu page is switched.
                subscription = rx.Observable
                        .fromCallable(queryBuilder::queryForFirst)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dbRubric -> {
                            // An unknown rubric id leaves the current page as it is.
                            if (dbRubric != null) {
                                homeMenuManager.setActivePage(MenuModel.MenuItemType.rubric, dbRubric.getRubId(), false);
                            }
                        }, throwable -> {
                            // A failed query is only logged and no navigation happens.
                            log.error(throwable.getLocalizedMessage());
                        });
            }
        } else if (destination == Destination.movie) {
            if (!TextUtils.isEmpty(destinationInfo.getId())) {
                // Set before the load starts, so a completion event, even one posted during
                // loadContentWithAllInfo, finds the id already waiting.
                waitingContentId = destinationInfo.getId();
                contentManager.loadContentWithAllInfo(destinationInfo.getId(), true);
            }
        } else if (destination == Destination.bil && !subscriptionManager.isSubscribed()) {
            // Opens the subscription screen straight through the activity rather than the bus; a
            // subscribed user stays where they are.
            activity.startFragment(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
        } else if (destination == Destination.ins && accountManager.isAnonymous()) {
            homeMenuManager.setActivePage(MenuModel.MenuItemType.account, false);
        } else if (destination == Destination.hom) {
            // Also the target when destinationInfo was null.
            homeMenuManager.setActivePage(MenuModel.MenuItemType.home, true);
        }
    }

    @Subscribe
    public void onFullContentLoaded(FullContentLoaded event) {
        // Events for other content, or any event while nothing is waiting, are ignored.
        if (waitingContentId != null && waitingContentId.equals(event.getContentId())) {
            // The id must be numeric: a value such as "abc" makes Integer.parseInt throw before
            // the id is cleared, so it stays waiting.
            final Bundle bundleArgs = MovieFragment.getBundle(Integer.parseInt(waitingContentId), preferencesManager.getRubSlider(), null);
            // Cleared before posting, so a second event for the same id does not open the movie
            // again.
            waitingContentId = null;
            bus.post(new StartFragmentEvent(MovieFragment.class.getName(), bundleArgs, false));
        }
    }

    /**
     * Cancels only the rubric lookup; a movie that is still waiting for its load event is not
     * affected.
     */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
