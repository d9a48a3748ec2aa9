/*
 * Fills a SeriesFragment's injectable fields from nine Providers held since construction.
 * injectMembers first sets the fields reached through BaseFragment_MembersInjector and
 * BaseMovieFragment_MembersInjector, then the fragment's own fields through this class's static
 * setters. The helper, content manager, account manager and preferences manager providers are each
 * asked twice, once for the base setter and once for the fragment's setter. Whether both calls
 * give one shared object depends on how those providers are scoped. The public static setters can
 * also be called on their own to set a single field.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesFragment_MembersInjector implements MembersInjector<SeriesFragment> {
    /**
     * Providers are stored, not resolved: get() is called on each one only when injectMembers
     * runs, so every injection asks the provider again.
     */
    private final Provider<Bus> busProvider;

    private final Provider<SmartConfigManager> smartConfigManagerProvider;

    private final Provider<PreferencesManager> preferencesManagerProvider;

    private final Provider<DatabaseHelper> helperProvider;

    private final Provider<DrmManager> drmManagerProvider;

    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<Picasso> picassoProvider;

    private final Provider<LoadingStateManager> loadingStateManagerProvider;

    /**
     * Keeps the nine providers as given without any null check, so a null provider fails only when
     * injectMembers calls get() on it.
     */
    public SeriesFragment_MembersInjector(Provider<Bus> busProvider,
                                          Provider<SmartConfigManager> smartConfigManagerProvider,
                                          Provider<PreferencesManager> preferencesManagerProvider,
                                          Provider<DatabaseHelper> helperProvider,
                                          Provider<DrmManager> drmManagerProvider,
                                          Provider<ContentManager> contentManagerProvider,
                                          Provider<AccountManager> accountManagerProvider,
                                          Provider<Picasso> picassoProvider,
                                          Provider<LoadingStateManager> loadingStateManagerProvider
    ) {
        this.busProvider = busProvider;
        this.smartConfigManagerProvider = smartConfigManagerProvider;
        this.preferencesManagerProvider = preferencesManagerProvider;
        this.helperProvider = helperProvider;
        this.drmManagerProvider = drmManagerProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.picassoProvider = picassoProvider;
        this.loadingStateManagerProvider = loadingStateManagerProvider;
    }

    /**
     * Static factory that does nothing beyond calling the constructor with the same arguments in
     * the same order.
     */
    public static MembersInjector<SeriesFragment> create(Provider<Bus> busProvider,
                                                         Provider<SmartConfigManager> smartConfigManagerProvider,
                                                         Provider<PreferencesManager> preferencesManagerProvider,
                                                         Provider<DatabaseHelper> helperProvider,
                                                         Provider<DrmManager> drmManagerProvider,
                                                         Provider<ContentManager> contentManagerProvider,
                                                         Provider<AccountManager> accountManagerProvider,
                                                         Provider<Picasso> picassoProvider,
                                                         Provider<LoadingStateManager> loadingStateManagerProvider
    ) {
        return new SeriesFragment_MembersInjector(busProvider,
                smartConfigManagerProvider,
                preferencesManagerProvider,
                helperProvider,
                drmManagerProvider,
                contentManagerProvider,
                accountManagerProvider,
                picassoProvider,
                loadingStateManagerProvider
        );
    }

    @Override
    public void injectMembers(SeriesFragment instance) {
        // Fields set through BaseFragment_MembersInjector come first: the bus, the smart config
        // manager and the preferences manager.
        BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
        BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
        BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
        // Next the BaseMovieFragment_MembersInjector setters receive the database helper, DRM
        // manager, content manager and account manager.
        BaseMovieFragment_MembersInjector.injectHelper(instance, helperProvider.get());
        BaseMovieFragment_MembersInjector.injectDrmManager(instance, drmManagerProvider.get());
        BaseMovieFragment_MembersInjector.injectContentManager(instance, this.contentManagerProvider.get());
        BaseMovieFragment_MembersInjector.injectAccountManager(instance, this.accountManagerProvider.get());
        // Last, the SeriesFragment setters assign its own fields; each line calls get() again, so
        // the helper here comes from a second request to helperProvider rather than reusing the
        // object passed above.
        injectHelper(instance, this.helperProvider.get());
        injectContentManager(instance, this.contentManagerProvider.get());
        injectPicasso(instance, this.picassoProvider.get());
        injectPreferencesManager(instance, this.preferencesManagerProvider.get());
        injectLoadingStateManager(instance, this.loadingStateManagerProvider.get());
        injectAccountManager(instance, this.accountManagerProvider.get());
    }

    /**
     * Each setter below is a bare field assignment with no null check, so passing null leaves the
     * field null; the target fields must be visible to this package for these writes to compile.
     */
    public static void injectHelper(SeriesFragment instance, DatabaseHelper helper) {
        instance.helper = helper;
    }

    public static void injectContentManager(SeriesFragment instance, ContentManager contentManager) {
        instance.contentManager = contentManager;
    }

    public static void injectPicasso(SeriesFragment instance, Picasso picasso) {
        instance.picasso = picasso;
    }

    public static void injectPreferencesManager(SeriesFragment instance, PreferencesManager preferencesManager) {
        instance.preferencesManager = preferencesManager;
    }

    public static void injectLoadingStateManager(SeriesFragment instance, LoadingStateManager loadingStateManager) {
        instance.loadingStateManager = loadingStateManager;
    }

    public static void injectAccountManager(SeriesFragment instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }
}
