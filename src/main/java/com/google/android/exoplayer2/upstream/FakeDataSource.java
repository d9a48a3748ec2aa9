/*
 * Stands in for a network data source that never delivers bytes. open records the URI, raises the
 * transfer-initializing and transfer-started events and reports an unknown length. Each read waits
 * about 10 ms and returns 0 bytes, so it never reports end of input. close clears the URI and
 * raises transfer-ended only after a matching open.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Log;

import java.io.IOException;

public class FakeDataSource extends BaseDataSource {
    private static String TAG = FakeDataSource.class.getSimpleName();

    // This may be null if close was called.
    protected Uri uri;

    private boolean opened;

    public FakeDataSource() {
        // Passing true marks this to BaseDataSource as a network source.
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.uri = dataSpec.uri;
        transferInitializing(dataSpec);
        opened = true;
        transferStarted(dataSpec);
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        try {
            // Never delivers data; just waits briefly on each read
            Thread.sleep(10);
        } catch (InterruptedException ignore) {

        }
        return 0;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        Log.d(TAG,"Socket Close "+uri);
        this.uri = null;
        // The opened flag keeps transferEnded paired with transferStarted, so a close without an
        // open, or a second close, raises no event.
        if (opened) {
           opened= false;
            transferEnded();
        }
        Log.d(TAG,"Fake Data Source Close Successful");
    }
}
