package com.quadania.playvod.events;

/**
 * Requests an update of MyMovies.
 */
public class UpdateMyMovieEvent {
}
