package com.synelin.playermanager;

/**
 * Wrapper class for internal access to resources.
 */
public final class R {
    private R() {
        // no instances
    }

    public static final class array {
        public static final int cast_expanded_controller_control_buttons = 2130903040;

        private array() {
            // no instances
        }
    }

    public static final class layout {
        public static final int activity_playback = 2131492892;
        public static final int custom_player_controller_view = 2131492905;
        public static final int dialog_subtitles_style = 2131492921;

        private layout() {
            // no instances
        }
    }

    public static final class drawable {
        public static final int downloads_notification_icon = 2131230954;

        private drawable() {
            // no instances
        }
    }

    public static final class id {
        public static final int button_confirm_subtitles_style = 2131296371;
        public static final int media_route_button = 2131296590;
        public static final int media_route_menu_item = 2131296591;
        public static final int player_controls = 2131296738;
        public static final int player_view = 2131296739;
        public static final int progress_bar = 2131296767;
        public static final int seek_bar_font_scale = 2131296804;
        public static final int spinner_background_colors = 2131296826;
        public static final int spinner_edge_colors = 2131296827;
        public static final int spinner_edge_type = 2131296828;
        public static final int spinner_font_family = 2131296829;
        public static final int spinner_foreground_colors = 2131296830;
        public static final int spinner_window_colors = 2131296831;
        public static final int textview_font_scale = 2131296895;

        private id() {
            // no instances
        }
    }

    public static final class menu {
        public static final int menu_expanded_controller = 2131623936;

        private menu() {
            // no instances
        }
    }

    public static final class style {
        public static final int CustomCastExpandedController = 2131951917;
        public static final int PlayerTheme = 2131951964;
        public static final int Theme_CastVideosTheme = 2131952255;

        private style() {
            // no instances
        }
    }
}
