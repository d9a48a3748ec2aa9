package com.branovex.android.player;

import com.branovex.logutils.Log;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Wraps an offline key set id together with the server clock offset and sync times that were
 * recorded for it. This is the byte layout produced by encode().
 */
public class DrmKeyStorage {

    public final byte[] keySetId;

    /**
     * Offset between server time and local time in milliseconds
     */
    public final long serverToLocalOffsetMs;
    /**
     * The time until which the key is valid
     */
    public final long keyValidUntilMs;

    /**
     * The timestamp (unix epoch ms) when the sync was performed
     */
    public final long syncLocalTime;

    /**
     * The elapsed time (since boot) when the sync was performed
     */
    public final long syncElapsedTime;

    public final byte flags;

    public DrmKeyStorage(byte[] keySetId, long serverToLocalOffsetMs, long keyValidUntilMs, long syncLocalTime, long syncElapsedTime, byte flags) {
        this.keySetId = keySetId;
        this.serverToLocalOffsetMs = serverToLocalOffsetMs;
        this.keyValidUntilMs = keyValidUntilMs;
        this.syncLocalTime = syncLocalTime;
        this.syncElapsedTime = syncElapsedTime;
        this.flags = flags;
    }

    /**
     * Current format:
     *
     * <pre>
     *    +-----------------------------------------------------------------------+
     *    | MAGIC  | keySetId length |    Data    | version |  Offset  |   Valid |
     *    +-----------------------------------------------------------------------+
     * Bytes      4        4             variable     4           8         8
     *
     *  and in version == 1 this is followed by
     *
     *     Sync local time | Sync elapsed time | Flags
     *     +-----------------------------------------+
     *     8                 8                    1
     * </pre>
     * <p>
     *
     * For backwards compatibility with older versions we look there for a magic int
     */
    private static final int MAGIC = 0xCA571AB5;

    /**
     * Fixed bytes around the key set id: 4 magic + 4 length + 4 version + 8 offset + 8 valid + 8 +
     * 8 sync times + 1 flags = 45. A 16 byte key set id encodes to 61 bytes.
     */
    private static final int CONTROL_BYTES_COUNT = 45;

    /**
     * Current format version
     */
    private static final int VERSION = 1;

    private static final String TAG = "DrmKeyStorage";

    /**
     * Decodes bytes produced by encode(). Any other input is kept whole as the key set id. The
     * input must hold at least 8 bytes, or the first reads throw BufferUnderflowException.
     */
    public DrmKeyStorage(byte[] keySetId) {
        ByteBuffer buf = ByteBuffer.wrap(keySetId);
        int magic = buf.getInt();
        int length = buf.getInt();
        // Both the magic and the exact total length must match. Because of the length check, every
        // read below stays in bounds.
        if(magic == MAGIC && CONTROL_BYTES_COUNT + length == keySetId.length) {
            // Current format with timing info
            this.keySetId = new byte[length];
            buf.get(this.keySetId);
            int version = buf.getInt();
            // Versions newer than this class are rejected. Older or equal versions are read with
            // the current layout.
            if(version > VERSION) {
                throw new IllegalArgumentException("Unexpected version: " + version);
            }
            // This is the currently handled version
            serverToLocalOffsetMs = buf.getLong();
            keyValidUntilMs = buf.getLong();
            syncLocalTime = buf.getLong();
            syncElapsedTime = buf.getLong();
            flags = buf.get();
        } else {
            // Probably the old format, assign to the whole thing
            // Note that this isn't perfect and we might in very rare cases have a false positive.
            Log.i(TAG, "Magic not found or length not matching, assuming old format");
            // These are the same defaults that createWithoutTimingInfo uses: no offset, and -1 for
            // unknown validity and sync times.
            this.keySetId = keySetId;
            serverToLocalOffsetMs = 0;
            keyValidUntilMs = -1;
            syncLocalTime = -1;
            syncElapsedTime = -1;
            flags = 0;
        }
    }

    /**
     * Always writes the current VERSION with all timing fields, so the output has keySetId.length
     * + 45 bytes. An instance read from the old format is written in the new format with its -1
     * values.
     */
    public byte[] encode() {
        return ByteBuffer.allocate(keySetId.length + CONTROL_BYTES_COUNT)
                .putInt(MAGIC)
                .putInt(keySetId.length)
                .put(keySetId)
                .putInt(VERSION)
                .putLong(serverToLocalOffsetMs)
                .putLong(keyValidUntilMs)
                .putLong(syncLocalTime)
                .putLong(syncElapsedTime)
                .put(flags)
                .array();
    }

    /**
     * Use this when no license timing is known. Its values match those of an instance decoded from
     * the old format.
     */
    public static DrmKeyStorage createWithoutTimingInfo(byte[] keySetId) {
        return new DrmKeyStorage(keySetId, 0, -1, -1, -1, (byte) 0);
    }

    @Override
    public String toString() {
        // The bytes are read as an unsigned number, so leading zero bytes of the key set id and
        // leading zero bits of the flags are not shown.
        return "DrmKeyStorage{" +
                "keySetId=" + new BigInteger(1, keySetId).toString(16) +
                ", serverToLocalOffsetMs=" + serverToLocalOffsetMs +
                ", keyValidUntilMs=" + keyValidUntilMs +
                ", syncLocalTime=" + syncLocalTime +
                ", syncElapsedTime=" + syncElapsedTime +
                ", flags=" + new BigInteger(1, new byte[]{flags}).toString(2) +
                '}';
    }
}
