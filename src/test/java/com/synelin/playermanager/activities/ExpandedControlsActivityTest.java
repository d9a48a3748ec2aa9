/*
 * Builds ExpandedControlsActivity with SessionManager shadowed so that getCurrentCastSession
 * returns one fixed CastSession. It checks that the activity is not finishing once set up, then
 * tears the activity down.
 */
package com.synelin.playermanager.activities;

import static org.junit.Assert.assertFalse;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric applies shadows only to instrumented classes, so the cast framework package is
 * listed for the SessionManager shadow to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpandedControlsActivityTest.ShadowSessionManager.class,
        instrumentedPackages = "com.google.android.gms.cast.framework")
public class ExpandedControlsActivityTest {
    /** The activity opens once a cast session runs; the cast stand-in finds no device, so the test gives one. */
    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        /**
         * One static session is shared by every call and by every test in this class.
         */
        private static final CastSession SESSION = new CastSession();

        @Implementation
        protected CastSession getCurrentCastSession() {
            return SESSION;
        }
    }

    @Test
    public void opensOnTheCurrentCastSession() {
        // setup() runs the activity through create, start, postCreate, resume and visible.
        ActivityController<ExpandedControlsActivity> controller =
                Robolectric.buildActivity(ExpandedControlsActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
