/*
 * Holds the last click action, watch or download, and a continue flag as singleton-scoped mutable
 * state. The fields start as null and false and change only through the setters, with no
 * synchronization.
 */
package com.quadania.playvod.manager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActionManager {

    private ClickAction lastAction;
    private boolean continueAction;

    @Inject
    public ActionManager() {
    }

    public ClickAction getLastAction() {
        return lastAction;
    }

    public void setLastAction(ClickAction lastAction) {
        this.lastAction = lastAction;
    }

    public boolean isContinueAction() {
        return continueAction;
    }

    public void setContinueAction(boolean continueAction) {
        this.continueAction = continueAction;
    }

    public enum ClickAction {
        WATCH, DOWNLOAD
    }
}
