package com.branovex.android.player;

/**
 * The display the video is shown on: whether it is a secondary (external) display, how it is
 * connected, and whether it is protected (HDCP / secure).
 */
public class DisplayInfo {
    public static final int TYPE_BUILT_IN = 1;
    public static final int TYPE_HDMI = 2;
    public static final int TYPE_WIFI = 4;
    public static final int TYPE_OVERLAY = 8;
    public static final int TYPE_VIRTUAL = 16;

    public final String name;
    public final int type;
    public final boolean secure;

    public DisplayInfo(String name, int type, boolean secure) {
        this.name = name;
        this.type = type;
        this.secure = secure;
    }

    public boolean isSecondary() {
        return type != TYPE_BUILT_IN;
    }

    @Override
    public String toString() {
        return "DisplayInfo{" + name + ", type=" + type + ", secure=" + secure + "}";
    }
}
