/*
 * Dagger factory for PermissionManager: each get() asks the context provider for a Context and
 * builds a new manager with it. The static create wraps a provider in this factory.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionManager_Factory implements Factory<PermissionManager> {
  private final Provider<Context> contextProvider;

  public PermissionManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionManager get() {
    // Nothing is cached, so every call returns a new instance.
    return new PermissionManager(contextProvider.get());
  }

  public static Factory<PermissionManager> create(Provider<Context> contextProvider) {
    return new PermissionManager_Factory(contextProvider);
  }
}
