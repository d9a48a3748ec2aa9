/*
 * Fills a SubscriptionFragment's injectable fields from six Providers held since construction.
 * injectMembers sets the bus, smart config manager and preferences manager through
 * BaseFragment_MembersInjector, then the fragment's account manager, Picasso and loading state
 * manager through this class's static setters. The subscription and action managers are not among
 * them, because SubscriptionFragment reads those from its HomeActivity in onAttach.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
    /**
     * Providers are kept unresolved; get() runs on each one during every injectMembers call.
     */
    private final Provider<Bus> busProvider;

    private final Provider<SmartConfigManager> smartConfigManagerProvider;

    private final Provider<PreferencesManager> preferencesManagerProvider;

    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<Picasso> picassoProvider;

    private final Provider<LoadingStateManager> loadingStateManagerProvider ;

    /**
     * Stores the six providers in the given order without checks, so a null provider fails only
     * when injectMembers calls get() on it.
     */
    public SubscriptionFragment_MembersInjector(Provider<Bus> busProvider,
                                                Provider<SmartConfigManager> smartConfigManagerProvider,
                                                Provider<PreferencesManager> preferencesManagerProvider,
                                                Provider<AccountManager> accountManagerProvider,
                                                Provider<Picasso> picassoProvider,
                                                Provider<LoadingStateManager> loadingStateManagerProvider
    ) {
        this.busProvider = busProvider;
        this.smartConfigManagerProvider = smartConfigManagerProvider;
        this.preferencesManagerProvider = preferencesManagerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.picassoProvider = picassoProvider;
        this.loadingStateManagerProvider = loadingStateManagerProvider;
    }

    /**
     * Static factory that only forwards its arguments, in the same order, to the constructor.
     */
    public static MembersInjector<SubscriptionFragment> create(Provider<Bus> busProvider,
                                                               Provider<SmartConfigManager> smartConfigManagerProvider,
                                                               Provider<PreferencesManager> preferencesManagerProvider,
                                                               Provider<AccountManager> accountManagerProvider,
                                                               Provider<Picasso> picassoProvider,
                                                               Provider<LoadingStateManager> loadingStateManagerProvider
    ) {
        return new SubscriptionFragment_MembersInjector(busProvider,
                smartConfigManagerProvider,
                preferencesManagerProvider,
                accountManagerProvider,
                picassoProvider,
                loadingStateManagerProvider
        );
    }

    @Override
    public void injectMembers(SubscriptionFragment instance) {
        // Base fields come first, then the fragment's own; each field's value comes from a single
        // get() call on its provider.
        BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
        BaseFragment_MembersInjector.injectSmartConfigManager(instance, this.smartConfigManagerProvider.get());
        BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
        injectPicasso(instance, picassoProvider.get());
        injectLoadingStateManager(instance, this.loadingStateManagerProvider.get());
    }

    public static void injectAccountManager(SubscriptionFragment instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectPicasso(SubscriptionFragment instance, Picasso picasso) {
        instance.picasso = picasso;
    }

    public static void injectLoadingStateManager(SubscriptionFragment instance, LoadingStateManager loadingStateManager) {
        instance.loadingStateManager = loadingStateManager;
    }
}
