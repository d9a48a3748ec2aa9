package com.branovex.subtitles.presentation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.accessibility.CaptioningManager;

/**
 * The presentation style of subtitles (bundle key INTENT_SUBTITLES_STYLE).
 */
public class SubtitlesStyle implements Parcelable {
    /**
     * The font size: in pixels if {@link #absoluteFontSize}, else in percent of the default size;
     * 0 for the default size.
     */
    public final int fontSize;
    public final boolean absoluteFontSize;
    /**
     * The vertical offset of the subtitles in pixels; negative values move them up.
     */
    public final int bottomMargin;

    private SubtitlesStyle(int fontSize, boolean absoluteFontSize, int bottomMargin) {
        this.fontSize = fontSize;
        this.absoluteFontSize = absoluteFontSize;
        this.bottomMargin = bottomMargin;
    }

    protected SubtitlesStyle(Parcel in) {
        this(in.readInt(), in.readByte() != 0, in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fontSize);
        dest.writeByte((byte) (absoluteFontSize ? 1 : 0));
        dest.writeInt(bottomMargin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubtitlesStyle> CREATOR = new Creator<SubtitlesStyle>() {
        @Override
        public SubtitlesStyle createFromParcel(Parcel in) {
            return new SubtitlesStyle(in);
        }

        @Override
        public SubtitlesStyle[] newArray(int size) {
            return new SubtitlesStyle[size];
        }
    };

    /**
     * Builds a {@link SubtitlesStyle}.
     */
    public static class Builder {
        private int fontSize;
        private boolean absoluteFontSize;
        private int bottomMargin;

        private Builder() {
        }

        /**
         * @return a builder starting from the given style
         */
        public static Builder create(SubtitlesStyle style) {
            Builder builder = new Builder();
            builder.fontSize = style.fontSize;
            builder.absoluteFontSize = style.absoluteFontSize;
            builder.bottomMargin = style.bottomMargin;
            return builder;
        }

        /**
         * @param useSystemCaptionStyle whether to start from the font scale of the system's caption settings
         * @return a builder starting from the default style
         */
        public static Builder create(Context context, boolean useSystemCaptionStyle) {
            Builder builder = new Builder();
            CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            if (useSystemCaptionStyle && captioningManager != null) {
                builder.fontSize = Math.round(captioningManager.getFontScale() * 100);
            }
            return builder;
        }

        /**
         * @param absolute whether the size is in pixels, else in percent of the default size
         */
        public Builder fontSize(int fontSize, boolean absolute) {
            this.fontSize = fontSize;
            this.absoluteFontSize = absolute;
            return this;
        }

        public Builder bottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public SubtitlesStyle get() {
            return new SubtitlesStyle(fontSize, absoluteFontSize, bottomMargin);
        }
    }
}
