/*
 * Supplies DatabaseHelper objects by passing the context provider's value to the module's
 * provideDBHelper method on every get().
 */
package com.quadania.playvod.modules;

import android.content.Context;

import com.quadania.playvod.db.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDBHelperFactory implements Factory<DatabaseHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDBHelperFactory(
      ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {    
    // A null from the module is turned into a NullPointerException with this message, so a
    // dependent never receives a null helper.
    return Preconditions.checkNotNull(
        module.provideDBHelper(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseHelper> create(
      ApplicationModule module,
      Provider<Context> contextProvider) {    return new ApplicationModule_ProvideDBHelperFactory(module, contextProvider);
  }
}
