/*
 * Collects an analytics event as a name plus a Bundle of string parameters. The constructor stores
 * the enum constant's name and starts an empty Bundle, and each addParams call then writes one
 * entry keyed by a ParameterKey's name. The two static helpers build text values to pass as
 * parameters.
 */
package com.quadania.playvod.events.analytics.firebase;

import android.os.Bundle;

/**
 * Generic event with parameters
 */
public class FirebaseEvent {

    private final String eventName;
    private Bundle bundle;

    public FirebaseEvent(EventName eventName) {
        this.eventName = eventName.name();
        this.bundle = new Bundle();
    }

    /**
     * The key is the enum constant's name, so adding the same key twice overwrites the earlier
     * value in the Bundle.
     */
    public void addParams(ParameterKey key, String value) {
        bundle.putString(key.name(), value);
    }

    public String getEventName() {
        return eventName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static String getStartMovieValue(String movieName) {
        return String.format("movie \"%s\" started", movieName);
    }

    /**
     * isSerie is tested first and wins over isSvod: getType(true, true) returns "Série",
     * getType(true, false) returns "SVOD", and getType(false, false) returns "à la carte".
     */
    public static String getType(boolean isSvod, boolean isSerie) {
        String type;
        if (isSerie) {
            type = "Série";
        } else {
            type = isSvod ? "SVOD" : "à la carte";
        }
        return type;
    }

    public enum ParameterKey {
        type, name, category, action, mode, airplane, time,
        price, product_id, promo,
        via_movie, via_category,
        movie_initial_buffering_time,
        movie_resolution, movie_bitrate, movie_framerate, movie_codec
    }

    public enum EventName {
        movie_page, movie_conso, launch_download, complete_download, movie_viewing_time,
        movie_play_stats,
        use_promo_code, decredit_popup, vpn_popup,
        view_category, login, signup_later, I_already_have_an_account, sign_up,
        get_movie, start_subscription, subscription_link,
        IAP_succeed,
    }
}
