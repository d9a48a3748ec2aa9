// Stand-in for androidx.media2:media2-session (not served by any registry): only the members the app calls; not the
// real library.
package androidx.media2.session;

/** Controls a media session from another part of the app. */
public class MediaController {
}
