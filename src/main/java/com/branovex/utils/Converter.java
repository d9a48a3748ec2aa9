package com.branovex.utils;

/**
 * Converts a value of one type into another, e.g. a track into its display label.
 */
public interface Converter<I, O> {
    O convert(I input);
}
