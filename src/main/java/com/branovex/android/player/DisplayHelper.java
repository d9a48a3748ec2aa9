/*
 * Converts platform Display objects into DisplayInfo values and pushes them to a PlayerController
 * through a MediaRouter callback registered for live video routes. Use the callback object from
 * createCallback for both addCallback and removeCallback so the router can match it on removal.
 * secondaryDisplayAllowed then checks a DisplayInfo against the bit flags and returns true as soon
 * as any set flag covers the display.
 */
package com.branovex.android.player;

import android.content.Context;
import android.media.MediaRouter;
import android.view.Display;
import com.branovex.android.drm.DrmConfiguration;

/**
 * Watches the presentation display of the live video route and decides whether a secondary
 * display may show the content. The secondary display flags: 1 any secondary display, 2 secure
 * (protected) displays, 4 HDMI displays, 8 no display checks.
 */
final class DisplayHelper {

    private DisplayHelper() {
    }

    /**
     * Tells the controller when the presentation display of the live video route changes.
     */
    static class MediaRouterCallback extends MediaRouter.SimpleCallback {
        private final PlayerController controller;

        MediaRouterCallback(PlayerController controller) {
            this.controller = controller;
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            // Both events report the route's current presentation display, which can be null;
            // toDisplayInfo treats null as the built-in display.
            controller.onDisplayInfoChanged(toDisplayInfo(info.getPresentationDisplay()));
        }

        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            controller.onDisplayInfoChanged(toDisplayInfo(info.getPresentationDisplay()));
        }
    }

    static DisplayInfo toDisplayInfo(Display display) {
        // A missing display or the default display counts as built-in and secure; the name falls
        // back to "built-in" when there is no display object.
        if (display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY) {
            return new DisplayInfo(display != null ? display.getName() : "built-in", DisplayInfo.TYPE_BUILT_IN, true);
        }
        boolean secure = (display.getFlags() & Display.FLAG_SECURE) != 0;
        boolean presentation = (display.getFlags() & Display.FLAG_PRESENTATION) != 0;
        // Secondary displays flagged for presentation are reported as HDMI and all others as
        // virtual; this method never produces the wifi or overlay types.
        return new DisplayInfo(display.getName(), presentation ? DisplayInfo.TYPE_HDMI : DisplayInfo.TYPE_VIRTUAL, secure);
    }

    static MediaRouterCallback createCallback(Context context, PlayerController controller) {
        return new MediaRouterCallback(controller);
    }

    static void addCallback(Context context, MediaRouterCallback callback) {
        MediaRouter router = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        router.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, callback);
    }

    static void removeCallback(Context context, MediaRouterCallback callback) {
        // A null callback is ignored, so removal does nothing when no callback was created.
        if (callback != null) {
            MediaRouter router = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            router.removeCallback(callback);
        }
    }

    static boolean secondaryDisplayAllowed(DisplayInfo displayInfo, int secondaryDisplay, DrmConfiguration drmConfiguration) {
        // The built-in display always passes, whatever the flags, and so does any display when bit
        // 8 or bit 1 is set.
        if (!displayInfo.isSecondary() || (secondaryDisplay & 8) == 8 || (secondaryDisplay & 1) == 1) {
            return true;
        }
        if (displayInfo.secure && (secondaryDisplay & 2) == 2) {
            return true;
        }
        // Example: flags 6 (2|4) allow a secure virtual display and any HDMI display but not an
        // unsecured virtual one; flags 0 allow only the built-in display.
        return displayInfo.type == DisplayInfo.TYPE_HDMI && (secondaryDisplay & 4) == 4;
    }
}
