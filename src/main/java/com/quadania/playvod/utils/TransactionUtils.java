/*
 * Wraps FragmentManager calls for moving between screens. replaceFragment names each back stack
 * entry after the fragment's class, and backToMovie searches for that name.
 */
package com.quadania.playvod.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quadania.playvod.ui.fragment.MovieFragment;

/**
 * Fragment back stack helpers; each replaced fragment is stacked under its class name.
 */
public class TransactionUtils {

    public static void replaceFragment(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    public static void closeCurrentFragment(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }

    public static void clearBackstack(FragmentManager fragmentManager) {
        // The guard is needed because getBackStackEntryAt(0) fails on an empty stack. Popping the
        // first entry inclusively removes every entry above it too.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Goes back to the movie page on the stack; false when there is none. */
    public static boolean backToMovie(FragmentManager fragmentManager) {
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (MovieFragment.class.getName().equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                // Flag 0 pops down to the topmost MovieFragment entry and keeps it, so that page
                // shows again; the loop only checks that such an entry exists.
                fragmentManager.popBackStack(MovieFragment.class.getName(), 0);
                return true;
            }
        }
        return false;
    }
}
