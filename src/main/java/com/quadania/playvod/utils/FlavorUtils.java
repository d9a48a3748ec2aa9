/*
 * Reports which build variant the app runs as. Each check returns a fixed literal and never reads
 * the name constants, so only isAfrica answers true and callers branching on these always take
 * that path.
 */
package com.quadania.playvod.utils;

@SuppressWarnings("PMD.ShortVariable")
public class FlavorUtils {

    private static final String STANDART = "playvod";
    private static final String AFRICA = "playvodWW";
    private static final String MEGACINE = "playvodMegacine";
    private static final String MOOVCINE = "playvodMoovcine";

    private FlavorUtils() {
        throw new UnsupportedOperationException();
    }

    public static boolean isStandart() {
        return false;
    }

    public static boolean isAfrica() {
        return true;
    }

    public static boolean isMegacine() {
        return false;
    }

    public static boolean isMoovcine() {
        return false;
    }
}
