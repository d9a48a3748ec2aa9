package com.branovex.android.downloader;

/**
 * A plugin that the SDK uses when downloading media ({@code PlayerSDK.register(Downloadable)}).
 */
public interface Downloadable {
}
