package com.branovex.android.player;

/**
 * Receives the custom DASH events that the DASH callback reports.
 */
public interface CustomDashEventListener {

    /**
     * A custom DASH event: its scheme, value and data.
     */
    class CustomEvent {
        public final String schemeIdUri;
        public final String value;
        public final String data;

        public CustomEvent(String schemeIdUri, String value, String data) {
            this.schemeIdUri = schemeIdUri;
            this.value = value;
            this.data = data;
        }
    }

    void onCustomDashEvent(CustomEvent event);
}
