/*
 * Fills the six injected fields of a SearchResultWidget from six providers. injectMembers asks
 * each provider for one value per call, in the fixed order helper, bus, Picasso, content, account
 * and preferences. Each value goes to a static setter that writes straight into the widget's
 * field. The setters can also be called alone to set a single field, and create only forwards to
 * the constructor.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultWidget_MembersInjector implements MembersInjector<SearchResultWidget> {
    /**
     * Providers are stored instead of values, so each injectMembers call fetches again; whether
     * get returns a shared or a new instance depends on how each provider is bound.
     */
    private final Provider<DatabaseHelper> helperProvider;
    private final Provider<Bus> busProvider;
    private final Provider<Picasso> picassoProvider;
    private final Provider<ContentManager> contentManagerProvider;
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<PreferencesManager> preferencesManagerProvider;

    public SearchResultWidget_MembersInjector(Provider<DatabaseHelper> helperProvider, Provider<Bus> busProvider,
                                              Provider<Picasso> picassoProvider, Provider<ContentManager> contentManagerProvider,
                                              Provider<AccountManager> accountManagerProvider, Provider<PreferencesManager> preferencesManagerProvider) {
        this.helperProvider = helperProvider;
        this.busProvider = busProvider;
        this.picassoProvider = picassoProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.preferencesManagerProvider = preferencesManagerProvider;
    }

    public static MembersInjector<SearchResultWidget> create(Provider<DatabaseHelper> helperProvider, Provider<Bus> busProvider,
                                                             Provider<Picasso> picassoProvider, Provider<ContentManager> contentManagerProvider,
                                                             Provider<AccountManager> accountManagerProvider, Provider<PreferencesManager> preferencesManagerProvider) {
        return new SearchResultWidget_MembersInjector(helperProvider, busProvider, picassoProvider, contentManagerProvider, accountManagerProvider, preferencesManagerProvider);
    }

    @Override
    public void injectMembers(SearchResultWidget instance) {
        // No value is checked for null here. A provider that yields null leaves that field null,
        // and init fails as soon as it uses accountManager or preferencesManager.
        injectHelper(instance, helperProvider.get());
        injectBus(instance, busProvider.get());
        injectPicasso(instance, picassoProvider.get());
        injectContentManager(instance, contentManagerProvider.get());
        injectAccountManager(instance, accountManagerProvider.get());
        injectPreferencesManager(instance, preferencesManagerProvider.get());
    }

    /**
     * The setters assign without checks, which works because the widget's injected fields have
     * package access and this class is in the same package.
     */
    public static void injectHelper(SearchResultWidget instance, DatabaseHelper helper) {
        instance.helper = helper;
    }

    public static void injectBus(SearchResultWidget instance, Bus bus) {
        instance.bus = bus;
    }

    public static void injectPicasso(SearchResultWidget instance, Picasso picasso) {
        instance.picasso = picasso;
    }

    public static void injectContentManager(SearchResultWidget instance, ContentManager contentManager) {
        instance.contentManager = contentManager;
    }

    public static void injectAccountManager(SearchResultWidget instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectPreferencesManager(SearchResultWidget instance, PreferencesManager preferencesManager) {
        instance.preferencesManager = preferencesManager;
    }
}
