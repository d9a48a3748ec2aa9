/*
 * An immutable set of video quality limits, made through its nested Builder; the constructor is
 * private, so Builder.get is the only way to create one.
 */
package com.branovex.android.player;

/**
 * Limits the video qualities offered: a maximum width and height, and whether qualities larger
 * than the view port are left out.
 */
public class VideoFilterConfiguration {
    public final int maxWidth;
    public final int maxHeight;
    public final boolean viewportFilter;

    private VideoFilterConfiguration(int maxWidth, int maxHeight, boolean viewportFilter) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.viewportFilter = viewportFilter;
    }

    public static class Builder {
        /**
         * Integer.MAX_VALUE by default, so any real width or height falls under the bound until a
         * limit is set.
         */
        private int maxWidth = Integer.MAX_VALUE;
        private int maxHeight = Integer.MAX_VALUE;
        private boolean viewportFilter = true;

        public Builder() {
        }

        public Builder(VideoFilterConfiguration c) {
            // A null configuration keeps the defaults: maximum width and height, and the viewport
            // filter on.
            if (c != null) {
                maxWidth = c.maxWidth;
                maxHeight = c.maxHeight;
                viewportFilter = c.viewportFilter;
            }
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder enableViewportFilter(boolean enable) {
            this.viewportFilter = enable;
            return this;
        }

        /**
         * Each call builds a new configuration from the current values, so later setter calls do
         * not change configurations already built.
         */
        public VideoFilterConfiguration get() {
            return new VideoFilterConfiguration(maxWidth, maxHeight, viewportFilter);
        }
    }
}
