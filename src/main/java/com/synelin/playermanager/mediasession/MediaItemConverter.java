/*
 * Converts between media2 MediaItem objects and the player's PlayerConfig. convertToPlayerConfig
 * picks a URI by falling back from the item's own URI to the metadata URI, then the media ID, then
 * an empty media2 path. It also copies clipping bounds from milliseconds to microseconds.
 * convertToMedia2MediaItem copies the supported metadata types and maps the clipping bounds back,
 * filling in defaults when they are unset.
 */
package com.synelin.playermanager.mediasession;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.media2.common.MediaItem;
import androidx.media2.common.MediaMetadata;
import androidx.media2.common.Rating;
import androidx.media2.common.UriMediaItem;

import com.branovex.android.player.PlayerConfig;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;

final class MediaItemConverter {
    private static final String TAG = "MediaItemConverter";

    PlayerConfig convertToPlayerConfig(MediaItem item) {
        MediaMetadata meta = item.getMetadata();

        Uri uri = null;
        if (item instanceof UriMediaItem) {
            UriMediaItem uriMediaLitem = (UriMediaItem) item;
            uri = uriMediaLitem.getUri();
        }
        if (meta != null) {
            // Metadata is consulted only when the item itself did not supply a URI.
            if (uri == null) {
                String mediaUri = meta.getString(MediaMetadata.METADATA_KEY_MEDIA_URI);
                if (mediaUri != null) {
                    uri = Uri.parse(mediaUri);
                }
            }
            if (uri == null) {
                String mediaId = meta.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
                if (mediaId != null) {
                    // just set a fake scheme to get a valid uri string
                    uri = Uri.parse("media2:///" + mediaId);
                }
            }
        }
        // Last resort
        if (uri == null) {
            uri = Uri.parse("media2:///");
        }

        PlayerConfig.Builder builder = new PlayerConfig.Builder(uri.toString());

        long startPositionMs = item.getStartPosition();
        // Bounds equal to POSITION_UNKNOWN are left off the builder, so the config keeps its own
        // default clipping.
        if (startPositionMs != MediaItem.POSITION_UNKNOWN) {
            builder.clippingStartUs(TimeUtils.ms2us(startPositionMs));
        }
        long endPositionMs = item.getEndPosition();
        if (endPositionMs != MediaItem.POSITION_UNKNOWN) {
            builder.clippingEndUs(TimeUtils.ms2us(endPositionMs));
        }

        return builder.get();
    }


    /**
     * An unset start becomes 0 and an unset end becomes POSITION_UNKNOWN, so an unclipped config
     * maps to the whole item.
     */
    MediaItem convertToMedia2MediaItem(PlayerConfig playerConfig) {
        MediaItem.Builder builder = new MediaItem.Builder();

        // Without metaData the item is built with no metadata at all.
        if (playerConfig.metaData != null) {
            MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();

            for(String key: playerConfig.metaData.keySet()) {
                Object value = playerConfig.metaData.get(key);
                // Value types are checked in this order, so a String goes to putString before the
                // CharSequence branch. Null values and unsupported classes are logged and skipped.
                if (value instanceof String) {
                    metaBuilder.putString(key, (String)value);
                } else if (value instanceof Float) {
                    metaBuilder.putFloat(key, (Float)value);
                } else if (value instanceof Bitmap) {
                    metaBuilder.putBitmap(key, (Bitmap) value);
                } else if (value instanceof Long) {
                    metaBuilder.putLong(key, (Long)value);
                } else if (value instanceof CharSequence) {
                    metaBuilder.putText(key, (CharSequence)value);
                } else if (value instanceof Rating) {
                    metaBuilder.putRating(key, (Rating) value);
                } else {
                    Log.w(TAG, "Ignoring metadata value " + value + ", class not supported " + (value != null ? value.getClass() : null));
                }
            }
            builder.setMetadata(metaBuilder.build());
        }

        // -9223372036854775807L marks an unset clipping time
        builder
                .setStartPosition((playerConfig.clippingStartUs != -9223372036854775807L) ? TimeUtils.us2ms(playerConfig.clippingStartUs) : 0)
                .setEndPosition((playerConfig.clippingEndUs != -9223372036854775807L) ? TimeUtils.us2ms(playerConfig.clippingEndUs) : MediaItem.POSITION_UNKNOWN);

        return builder.build();
    }
}
