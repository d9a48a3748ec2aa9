package com.quadania.playvod.events;

/**
 * used to open myMovies
 */
public class OpenMyMovies {
}
