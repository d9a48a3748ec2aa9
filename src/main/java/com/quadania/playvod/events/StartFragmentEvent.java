/*
 * Describes a fragment to start, either by name with an optional Bundle or as a ready Fragment
 * instance, plus stack-clearing and back-stack flags. Which fields are set depends on the
 * constructor used; the rest stay null or false.
 */
package com.quadania.playvod.events;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class StartFragmentEvent {

    private String name;
    private Bundle bundle;
    private boolean clearStack;
    private boolean addToBackStack;
    private Fragment fragment;

    public String getName() {
        return name;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isClearStack() {
        return clearStack;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Only the name is set, so addToBackStack stays false here.
     */
    public StartFragmentEvent(String name) {
        this.name = name;
    }

    /**
     * Always sets addToBackStack to true, unlike the name-only form.
     */
    public StartFragmentEvent(String name, Bundle bundle, boolean clearStack) {
        this.name = name;
        this.bundle = bundle;
        this.clearStack = clearStack;
        this.addToBackStack = true;
    }

    /**
     * Leaves name and bundle null; only the Fragment and both flags are set.
     */
    public StartFragmentEvent(Fragment fragment, boolean clearStack, boolean addToBackStack) {
        this.clearStack = clearStack;
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;

    }

}
