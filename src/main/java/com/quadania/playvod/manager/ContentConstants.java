/*
 * Holds one integer constant. The private constructor throws, which blocks instantiation even
 * through reflection.
 */
package com.quadania.playvod.manager;

public final class ContentConstants {

    public static final int IDM = 9968;

    private ContentConstants() {
        throw new UnsupportedOperationException();
    }

}
