// Stand-in for androidx.media2:media2-common (not served by any registry): only the members the app calls; not the
// real library.
package androidx.media2.common;

/** The player that a media session controls. */
public abstract class SessionPlayer {
}
