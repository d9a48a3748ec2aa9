package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses the subtitle samples on its own thread. A sample is read as UTF-8 text without markup;
 * it is shown from its time until the next sample (an empty sample clears the subtitles).
 */
class SubtitleParserHelper {
    private final Handler parserHandler;
    private final SubtitleInputBuffer inputBuffer = new SubtitleInputBuffer();
    private final TreeMap<Long, String> cues = new TreeMap<>();
    private final Map<String, Bitmap> imagePool = new HashMap<>();
    private boolean inputBufferQueued;
    private Format format;

    SubtitleParserHelper(Looper looper, Handler rendererHandler) {
        parserHandler = new Handler(looper);
    }

    void setFormat(Format format) {
        this.format = format;
    }

    Map<String, Bitmap> imagePool() {
        return imagePool;
    }

    /**
     * @return the input buffer, or null while the last one is being parsed
     */
    synchronized SubtitleInputBuffer dequeueInputBuffer() {
        return inputBufferQueued ? null : inputBuffer;
    }

    /**
     * Parses the buffer on the parser thread; a buffer without a read sample is only given back.
     */
    synchronized void enqueueInputBuffer(final SubtitleInputBuffer buffer, String baseUrl, final boolean sampleRead) {
        inputBufferQueued = true;
        parserHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sampleRead && !buffer.isEndOfStream() && buffer.data != null) {
                    ByteBuffer data = buffer.data;
                    byte[] bytes = new byte[data.remaining()];
                    data.get(bytes);
                    String text = new String(bytes, Charset.forName("UTF-8")).replaceAll("<[^>]*>", "").trim();
                    synchronized (cues) {
                        cues.put(buffer.timeUs + buffer.subsampleOffsetUs, text);
                    }
                }
                synchronized (SubtitleParserHelper.this) {
                    inputBufferQueued = false;
                }
            }
        });
    }

    /**
     * Drops the subtitles that ended before the position.
     */
    void updatePlayerPosition(long positionUs) {
        synchronized (cues) {
            Long current = cues.floorKey(positionUs);
            if (current != null) {
                cues.headMap(current).clear();
            }
        }
    }

    /**
     * @return the text to show at the position, or null
     */
    String getText(long positionUs) {
        synchronized (cues) {
            Map.Entry<Long, String> cue = cues.floorEntry(positionUs);
            return cue != null && !cue.getValue().isEmpty() ? cue.getValue() : null;
        }
    }

    void flush() {
        synchronized (cues) {
            cues.clear();
        }
    }

    /**
     * Drops the parsed subtitles once the pending buffer is done.
     */
    void disposeWhenReady() {
        parserHandler.post(new Runnable() {
            @Override
            public void run() {
                flush();
                imagePool.clear();
            }
        });
    }
}
