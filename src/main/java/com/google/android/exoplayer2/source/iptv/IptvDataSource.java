/*
 * Chooses a concrete DataSource for each open() from the URI scheme, creating each kind once on
 * first use and caching it, then forwards read and close to the chosen one. URIs with an unmatched
 * scheme go to a base source, an HTTP source unless one is passed in. Transfer listeners are
 * recorded so that sources created later receive them too. A socket read timeout is reported once
 * to an analytics dispatcher and turned into a read of zero bytes.
 */
package com.google.android.exoplayer2.source.iptv;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.source.rtp.upstream.RtpDataSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSchemeDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FakeDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A wrapper around Exoplayer's DataSources in order to enable handling of IPTV specific protocols.
 */
public class IptvDataSource implements DataSource {
    private static final String TAG = "IptvDataSource";
    /**
     * Packet size handed to the UDP source when the HTTP-based constructors are used.
     */
    public static final int DEFAULT_PACKET_SIZE = 1480;
    // 2 MB
    private static final int DEFAULT_RECEIVE_BUFFER_SIZE = 1024 * 1024 * 2;
    private static final int RTP_QUEUE_SIZE = 2000;
    /**
     * UDP socket read timeout in milliseconds used by the HTTP-based constructors.
     */
    private static final int DEFAULT_SOCKET_READ_TIMEOUT = 8000;
    private static final String SCHEME_RTP = "rtp";
    private static final String SCHEME_UDP = "udp";
    private static final String SCHEME_ASSET = "asset";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_RAW = "rawresource";
    private static final String SCHEME_FAKE = "fake";
    private static final String SCHEME_RTMP = "rtmp";

    private final Context context;
    /**
     * Serves any scheme not matched in open(), and RTMP when the RTMP extension class cannot be
     * found.
     */
    private final DataSource baseDataSource;
    private final List<TransferListener> transferListeners;
    private final int rtpQueueSizeInPackets;
    private final int dataSourcePacketSize;
    private final int receiveBufferSize;
    private final int socketReadTimeoutMillis;

    /**
     * These per-scheme sources stay null until a URI of their kind is first opened, and are then
     * reused for later opens.
     */
    private DataSource rtmpDataSource;
    private DataSource udpDataSource;
    private DataSource rtpDataSource;
    private DataSource fakeDataSource;
    private DataSource fileDataSource;
    private DataSource assetDataSource;
    private DataSource contentDataSource;
    private DataSource rawResourceDataSource;
    private DataSource dataSchemeDataSource;
    /**
     * The delegate for the current open; null while closed, which open() asserts.
     */
    private DataSource dataSource;

    /**
     * Set only after the delegate's open returns, and cleared at the start of close().
     */
    private boolean isOpen;
    private IptvAnalyticsListener.EventDispatcher dispatcher;

    /**
     * @param context The context.
     * @param userAgent The User-Agent string that should be used when requesting remote data.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled when fetching remote data.
     */
    public IptvDataSource(Context context, String userAgent, boolean allowCrossProtocolRedirects) {
        // Uses 8000 ms for both the connect and read timeouts.
        this(context, userAgent, /* connectTimeoutMillis= */ 8000, /* readTimeoutMillis= */ 8000,
                allowCrossProtocolRedirects);
    }

    /**
     * @param context The context.
     * @param userAgent The User-Agent string that should be used when requesting remote data.
     * @param connectTimeoutMillis The connection timeout that should be used when requesting remote
     *     data, in milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param readTimeoutMillis The read timeout that should be used when requesting remote data, in
     *     milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled when fetching remote data.
     */

    public IptvDataSource(Context context, String userAgent, int connectTimeoutMillis,
                          int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        // Builds a DefaultHttpDataSource as the base source and fills in the default RTP queue,
        // packet, buffer and socket-timeout values.
        this(context, new DefaultHttpDataSource(userAgent, connectTimeoutMillis, readTimeoutMillis,
                allowCrossProtocolRedirects, /* contentTypePredicate= */ null, /* defaultRequestProperties= */ null), RTP_QUEUE_SIZE,
                DEFAULT_PACKET_SIZE, DEFAULT_RECEIVE_BUFFER_SIZE, DEFAULT_SOCKET_READ_TIMEOUT);
    }
    public IptvDataSource(Context context, DataSource baseDataSource, int rtpQueueSizeInPackets, int dataSourcePacketSize, int receiveBufferSize, int socketReadTimeoutMillis) {
        // Keeps the application context instead of the passed one, so this object does not keep
        // the caller's own context reachable.
        this.context = context.getApplicationContext();
        this.baseDataSource = Assertions.checkNotNull(baseDataSource);
        this.transferListeners = new ArrayList<>();
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
        this.dataSourcePacketSize = dataSourcePacketSize;
        this.receiveBufferSize = receiveBufferSize;
        this.socketReadTimeoutMillis = socketReadTimeoutMillis;
        this.isOpen = false;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Added to the base source at once, recorded for sources created later, and added to each
        // source already created; registering the same listener twice adds it twice.
        baseDataSource.addTransferListener(transferListener);
        transferListeners.add(transferListener);
        maybeAddListenerToDataSource(fileDataSource, transferListener);
        maybeAddListenerToDataSource(assetDataSource, transferListener);
        maybeAddListenerToDataSource(contentDataSource, transferListener);
        maybeAddListenerToDataSource(rtmpDataSource, transferListener);
        maybeAddListenerToDataSource(udpDataSource, transferListener);
        maybeAddListenerToDataSource(rtpDataSource, transferListener);
        maybeAddListenerToDataSource(dataSchemeDataSource, transferListener);
        maybeAddListenerToDataSource(rawResourceDataSource, transferListener);
        maybeAddListenerToDataSource(fakeDataSource, transferListener);
    }

    @Override
    public synchronized long open(DataSpec dataSpec) throws IOException {
        // open() may not be called again until close() has cleared the previous delegate.
        Assertions.checkState(dataSource == null);
        // Choose the correct source for the scheme.
        String scheme = dataSpec.uri.getScheme();
        if (Util.isLocalFileUri(dataSpec.uri)) {
            String uriPath = dataSpec.uri.getPath();
            if (uriPath != null && uriPath.startsWith("/android_asset/")) {
                dataSource = getAssetDataSource();
            } else {
                dataSource = getFileDataSource();
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            dataSource = getAssetDataSource();
        } else if (SCHEME_CONTENT.equals(scheme)) {
            dataSource = getContentDataSource();
        } else if (SCHEME_RTMP.equals(scheme)) {
            dataSource = getRtmpDataSource();
        } else if (SCHEME_UDP.equals(scheme)) {
            dataSource = getUdpDataSource();
        } else if (SCHEME_RTP.equals(scheme) ) {
            dataSource = getRtpDataSource();
        } else if ("data".equals(scheme)) {
            dataSource = getDataSchemeDataSource();
        } else if (SCHEME_RAW.equals(scheme)) {
            dataSource = getRawResourceDataSource();
        }  else if (SCHEME_FAKE.equals(scheme)) {
            dataSource = getFakeDataSource();
        } else {
            // HTTP, HTTPS and any unrecognized scheme use the base source.
            dataSource = baseDataSource;
        }

        // Open the source and return.
        long result = dataSource.open(dataSpec);
        isOpen = true;
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Before open() succeeds or after close(), reads return 0 bytes instead of touching the
        // delegate.
        if (!isOpen) {
            return 0;
        }
        try {
            return Assertions.checkNotNull(dataSource).read(buffer, offset, readLength);
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "Attempting onNetworkTimeout " + this.isOpen);
            IptvAnalyticsListener.EventDispatcher dispatcher = this.dispatcher;
            if(dispatcher != null && this.isOpen) {
                dispatcher.onNetworkTimeout();
                this.dispatcher = null;
            }
            return 0;
        }
    }

    @Override
    public Uri getUri() {
        // Null while no delegate is open.
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Empty headers while no delegate is open.
        Map<String, List<String>> emptyMap = Collections.emptyMap();
        return dataSource == null ? emptyMap : dataSource.getResponseHeaders();
    }

    @Override
    public synchronized void close() throws IOException {
        if (dataSource != null) {
            try {
                // Reads made from here on return 0; dataSource is cleared in the finally block
                // even if the delegate's close throws, so open() can be called again.
                this.isOpen = false;
                dataSource.close();
            } finally {
                dataSource = null;
            }
        }
    }

    private DataSource getFakeDataSource() {
        // Each getter creates its source only once and gives it every listener recorded so far;
        // listeners added later reach it through addTransferListener.
        if (this.fakeDataSource == null) {
            fakeDataSource = new FakeDataSource();
            addListenersToDataSource(fakeDataSource);
        }
        return fakeDataSource;
    }

    private DataSource getRtpDataSource() {
        if (rtpDataSource == null) {
            rtpDataSource = new RtpDataSource(90000);
            addListenersToDataSource(rtpDataSource);
        }
        return rtpDataSource;
    }

    private DataSource getUdpDataSource() {
        if (udpDataSource == null) {
            // Built with the configured packet size, receive buffer size and socket read timeout.
            udpDataSource = new UdpDataSource(this.dataSourcePacketSize, this.receiveBufferSize, this.socketReadTimeoutMillis);
            addListenersToDataSource(udpDataSource);
        }
        return udpDataSource;
    }

    private DataSource getFileDataSource() {
        if (fileDataSource == null) {
            fileDataSource = new FileDataSource();
            addListenersToDataSource(fileDataSource);
        }
        return fileDataSource;
    }

    private DataSource getAssetDataSource() {
        if (assetDataSource == null) {
            assetDataSource = new AssetDataSource(context);
            addListenersToDataSource(assetDataSource);
        }
        return assetDataSource;
    }

    private DataSource getContentDataSource() {
        if (contentDataSource == null) {
            contentDataSource = new ContentDataSource(context);
            addListenersToDataSource(contentDataSource);
        }
        return contentDataSource;
    }

    private DataSource getRtmpDataSource() {
        if (rtmpDataSource == null) {
            try {
                // The extension is looked up by class name, so it does not need to be present; if
                // the class is missing, a warning is logged and the base source is used, while any
                // other reflection failure becomes a RuntimeException.
                Class<?> clazz = Class.forName("com.branovex.android.exoplayer2.ext.rtmp.RtmpDataSource");
                Constructor<?> constructor = clazz.getConstructor();
                rtmpDataSource = (DataSource) constructor.newInstance();
                addListenersToDataSource(rtmpDataSource);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Attempting to play RTMP stream without depending on the RTMP extension");
            } catch (Exception e) {
                throw new RuntimeException("Error instantiating RTMP extension", e);
            }
            if (rtmpDataSource == null) {
                // The base source already holds every recorded listener, so none are added here.
                rtmpDataSource = baseDataSource;
            }
        }
        return rtmpDataSource;
    }

    private DataSource getDataSchemeDataSource() {
        if (dataSchemeDataSource == null) {
            dataSchemeDataSource = new DataSchemeDataSource();
            addListenersToDataSource(dataSchemeDataSource);
        }
        return dataSchemeDataSource;
    }

    private DataSource getRawResourceDataSource() {
        if (rawResourceDataSource == null) {
            rawResourceDataSource = new RawResourceDataSource(context);
            addListenersToDataSource(rawResourceDataSource);
        }
        return rawResourceDataSource;
    }

    /** Add {@link TransferListener}s to {@code dataSource}. */
    private void addListenersToDataSource(DataSource dataSource) {
        // Listeners are added in the order they were registered.
        for (int i = 0; i < transferListeners.size(); i++) {
            dataSource.addTransferListener(transferListeners.get(i));
        }
    }

    /**
     * Replaces any earlier dispatcher; passing null turns off timeout reporting.
     */
    public void addAnalyticsListner(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private void maybeAddListenerToDataSource(
            DataSource dataSource, TransferListener transferListener) {
        // Sources not created yet are skipped; they receive the listener from the recorded list
        // when created.
        if (dataSource != null) {
            dataSource.addTransferListener(transferListener);
        }
    }
}
