/*
 * Enumerates the screens reported to analytics; ScreenNameHolder maps each constant to a category.
 */
package com.quadania.playvod.manager.analytics;

public enum ScreenName {
    contact, info, home, menu, inscription_step1, inscription_step2, my_account, login,
    genre, interstitial_1, interstitial_2, interstitial_3, interstitial_4, my_movies, delete_movies,
    movie_page, billing_interstitial, player
}
