/*
 * Keeps the most recently set screen name in one static field shared across the process and
 * derives its analytics category from it. Callers set the name when a screen is shown and read the
 * category later, so the answer reflects the last setScreenName call. Before any call, both
 * getters return null.
 */
package com.quadania.playvod.manager.analytics;

import com.quadania.playvod.events.analytics.ga.GACategory;

import javax.inject.Singleton;

@Singleton
public final class ScreenNameHolder {

    /**
     * Throwing here stops even reflective instantiation; the class is used only through its static
     * methods.
     */
    private ScreenNameHolder() {
        throw new UnsupportedOperationException();
    }

    private static ScreenName screenName;

    public static void setScreenName(ScreenName screenName) {
        ScreenNameHolder.screenName = screenName;
    }

    public static ScreenName getScreenName() {
        return screenName;
    }

    /**
     * Several screens share one category: contact and info both give info, both inscription steps
     * give inscription, and interstitial_1 to interstitial_4 all give first_launch_interstitial.
     * For example, after setScreenName(interstitial_3) this returns first_launch_interstitial.
     */
    public static GACategory getCategory() {
        if (screenName == null) return null;
        switch (screenName) {
            case contact:
                return GACategory.info;
            case info:
                return GACategory.info;
            case home:
                return GACategory.home;
            case menu:
                return GACategory.menu;
            case inscription_step1:
                return GACategory.inscription;
            case inscription_step2:
                return GACategory.inscription;
            case my_account:
                return GACategory.my_account;
            case login:
                return GACategory.login;
            case genre:
                return GACategory.genre;
            case interstitial_1:
                return GACategory.first_launch_interstitial;
            case interstitial_2:
                return GACategory.first_launch_interstitial;
            case interstitial_3:
                return GACategory.first_launch_interstitial;
            case interstitial_4:
                return GACategory.first_launch_interstitial;
            case my_movies:
                return GACategory.my_movies;
            case delete_movies:
                return GACategory.delete_movies;
            case movie_page:
                return GACategory.movie;
            case billing_interstitial:
                return GACategory.billing_interstitial;
            case player:
                return GACategory.movie_player;
            // Every current constant has a case, so this is reached only by a constant added to
            // ScreenName without a matching case here.
            default:
                return null;
        }
    }
}
