/*
 * Supplies ActionManager instances. create always returns the one shared factory, but each get
 * call constructs a new ActionManager.
 */
package com.quadania.playvod.manager;

import dagger.internal.Factory;

public final class ActionManager_Factory implements Factory<ActionManager> {
  private static final ActionManager_Factory INSTANCE = new ActionManager_Factory();

  @Override
  public ActionManager get() {
    return new ActionManager();
  }

  public static Factory<ActionManager> create() {
    return INSTANCE;
  }
}
