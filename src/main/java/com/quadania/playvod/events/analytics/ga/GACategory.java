/*
 * Enumerates the fixed category values for analytics events, from home and menu through
 * movie_player, downloading and billing_interstitial.
 */
package com.quadania.playvod.events.analytics.ga;

public enum GACategory {
    info, home,
    menu,
    inscription, my_account,
    login, genre, first_launch_interstitial, my_movies, delete_movies,
    pop_up,
    IAP, IAP_AB_testing,
    movie, movie_player, downloading, billing_interstitial;
}
