/*
 * Builds AnalyticsManager instances for Dagger. get() calls the constructor with the context
 * provider's value, then sets the two injected fields through AnalyticsManager_MembersInjector, so
 * a returned object is fully wired. Each get() creates a new instance and asks every provider
 * once, and this class keeps no instance between calls.
 */
package com.quadania.playvod.manager.analytics;

import android.content.Context;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsManager_Factory implements Factory<AnalyticsManager> {
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AnalyticsManager_Factory(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public AnalyticsManager get() {    AnalyticsManager instance = new AnalyticsManager(contextProvider.get());
    AnalyticsManager_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    AnalyticsManager_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  public static Factory<AnalyticsManager> create(
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new AnalyticsManager_Factory(contextProvider, accountManagerProvider, preferencesManagerProvider);
  }

  /**
   * Builds an instance through the constructor only and leaves accountManager and
   * preferencesManager null until something injects them; the screen-event handler would fail on
   * such an instance before then.
   */
  public static AnalyticsManager newAnalyticsManager(Context context) {    return new AnalyticsManager(context);
  }
}
