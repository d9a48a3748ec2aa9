package com.branovex.android.player;

/**
 * Trick play (fast forward / rewind) settings. In SEEK mode the player steps by seeking, showing at
 * most maxSeekFps frames a second; in DECODER mode the decoder plays at the speed.
 */
public class TrickplayConfiguration {

    public enum SpeedupMode {
        SEEK,
        DECODER
    }

    public final float speed;
    public final SpeedupMode speedupMode;
    public final boolean keepAudioEnabled;
    public final boolean keepDashEventCallbackEnabled;
    public final float maxSeekFps;
    public final long seekModeFrameRenderedTimeoutMs;

    public TrickplayConfiguration() {
        this(new Builder());
    }

    private TrickplayConfiguration(Builder b) {
        this.speed = b.speed;
        this.speedupMode = b.speedupMode;
        this.keepAudioEnabled = b.keepAudioEnabled;
        this.keepDashEventCallbackEnabled = b.keepDashEventCallbackEnabled;
        this.maxSeekFps = b.maxSeekFps;
        this.seekModeFrameRenderedTimeoutMs = b.seekModeFrameRenderedTimeoutMs;
    }

    /**
     * A configuration is valid with a non-zero speed, a mode, and (in SEEK mode) a positive frame rate.
     */
    public boolean isValid() {
        return speed != 0 && speedupMode != null && (speedupMode != SpeedupMode.SEEK || maxSeekFps > 0);
    }

    @Override
    public String toString() {
        return "TrickplayConfiguration{speed=" + speed + ", mode=" + speedupMode + ", maxSeekFps=" + maxSeekFps + "}";
    }

    public static class Builder {
        private float speed = 1f;
        private SpeedupMode speedupMode = SpeedupMode.SEEK;
        private boolean keepAudioEnabled;
        private boolean keepDashEventCallbackEnabled;
        private float maxSeekFps = 4f;
        private long seekModeFrameRenderedTimeoutMs = 1000;

        public Builder() {
        }

        public Builder(TrickplayConfiguration c) {
            speed = c.speed;
            speedupMode = c.speedupMode;
            keepAudioEnabled = c.keepAudioEnabled;
            keepDashEventCallbackEnabled = c.keepDashEventCallbackEnabled;
            maxSeekFps = c.maxSeekFps;
            seekModeFrameRenderedTimeoutMs = c.seekModeFrameRenderedTimeoutMs;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder speedupMode(SpeedupMode speedupMode) {
            this.speedupMode = speedupMode;
            return this;
        }

        public TrickplayConfiguration get() {
            return new TrickplayConfiguration(this);
        }
    }
}
