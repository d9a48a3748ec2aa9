/*
 * Builds IPTV media sources and renderers, with settings held in mutable fields that
 * createMediaSource reads when it runs, so setters must be called before a source is created. The
 * media source wraps an IptvDataSourceFactory in a CacheDataSourceFactory backed by one
 * SimpleCache per process. That cache sits in a downloads folder under the external files
 * directory, or under internal storage when there is no external one. Renderer setup depends on
 * playsClearWithExo: video and audio get the player's CAS configuration, or else the given DRM
 * configuration plus a metadata renderer.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.cas.FrameworkMediaCas;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.iptv.IptvDataSourceFactory;
import com.google.android.exoplayer2.source.iptv.IptvMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IPTVPlayerPlugin implements PlayerPlugin{

    /**
     * Stays null unless set by the dispatcher constructor or setDispatcher; the boolean
     * constructor leaves it null.
     */
    private IptvAnalyticsListener.EventDispatcher dispatcher = null;
    private boolean playsClearWithExo = false;
    /**
     * Passed to IptvDataSourceFactory together with a packet size of 1480 bytes and a receive
     * buffer of 4*1024*1024 = 4,194,304 bytes.
     */
    private int rtpQueueSizeInPackets = 2000;
    private static final int DEFAULT_PACKET_SIZE = 1480;
    private static final int DEFAULT_RECEIVE_BUFFER_SIZE = 4*1024*1024;
    private static final long DEFAULT_DISCONTINIUITY_THRESHOLD = 10000000L;
    /**
     * Starts at the default and can be replaced through setDiscontiniuityThreshold before a source
     * is built.
     */
    private long discontinuityThreshold = DEFAULT_DISCONTINIUITY_THRESHOLD;
    private TransferListener transferListener;
    /**
     * Package-visible, so it can be assigned from outside this class; removeWVCASLicense acts only
     * when it is non-null.
     */
    WvCasSessionManager<FrameworkMediaDescrambler> casSessionManager = null;
    private boolean ignoreDataTillVideoKeyframe = true;
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private FrameworkMediaCas mediaCas;
    private File downloadDirectory;
    /**
     * Static, so every plugin instance in the process shares one cache; it is created on first use
     * in getDownloadCache.
     */
    private static @Nullable
    Cache downloadCache;

    /**
     * Per instance and created lazily; it is only reached while the class lock in getDownloadCache
     * is held.
     */
    private ExoDatabaseProvider databaseProvider;

    public IPTVPlayerPlugin(IptvAnalyticsListener.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public IPTVPlayerPlugin(boolean playsClearWithExo) {
        this.playsClearWithExo = playsClearWithExo;
    }

    public IPTVPlayerPlugin()
    {
        // Delegating with a null dispatcher leaves playsClearWithExo false, so the CAS renderer
        // path is used.
        this((IptvAnalyticsListener.EventDispatcher) 	null);
    }

    public void setDispatcher(IptvAnalyticsListener.EventDispatcher eventDispatcher){
        dispatcher = eventDispatcher;
    }

    public void setRtpQueueSizeInPackets(int rtpQueueSizeInPackets){
        this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
    }

    public void setDiscontiniuityThreshold(long discontiniuityThreshold){
        this.discontinuityThreshold = discontiniuityThreshold;
    }

    public void setIgnoreDataTillVideoKeyframe( boolean flag){
        ignoreDataTillVideoKeyframe = flag;
    }

    public void removeWVCASLicense( String preCASLicenseUrl)
    {
        // Calls are skipped when there is no session manager or the URL is empty; a null URL is
        // not filtered out and reaches removeLicense.
        if (casSessionManager != null && !"".equals(preCASLicenseUrl))  {
            casSessionManager.removeLicense(preCASLicenseUrl);
        }
    }

    @Override
    public boolean isFormatSupported(int format, DrmConfiguration config) {
        // Only format code 4 is accepted, whatever the DRM configuration.
        return format == 4;
    }

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context,
                                                          final DrmConfiguration drmConfiguration) {
        // Returns an empty array rather than null, so callers see no capabilities without a null
        // result.
        return new RendererCapabilities[]{};
    }

    @NonNull
    @Override
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig,
                                         boolean disablePeriodFlatteningOnIntialPositionProvider,
                                         @NonNull PlayerController controller) {
        CasConfiguration casConfig = playerConfig.casConfiguration;

        Context context  = controller.getContext();
        // The user agent is built by passing the UserAgent string through Util.getUserAgent twice,
        // and the read timeout comes from networkConfiguration with argument 6.
        IptvDataSourceFactory dataSourceFactory = new IptvDataSourceFactory(context, Util
                .getUserAgent(context, Util
                        .getUserAgent(context, new UserAgent()
                                .toString())),
                transferListener, dispatcher, rtpQueueSizeInPackets, DEFAULT_PACKET_SIZE,
                DEFAULT_RECEIVE_BUFFER_SIZE, playerConfig.networkConfiguration.readTimeoutMs(6));
        CacheDataSourceFactory dataSourceFactoryCashed;
        // Upstream IPTV data is read through the shared cache, with FileDataSource reading cached
        // data; the null sink factory means nothing is written to the cache, and
        // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache read error.
        dataSourceFactoryCashed = new CacheDataSourceFactory(
                getDownloadCache(context),
                (dataSourceFactory),
                new FileDataSource.Factory(),
                null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);

        // Hardware demux is always off here, while the eth0 choice comes from the config and the
        // keyframe gating and discontinuity threshold come from this plugin's fields.
        IptvMediaSource.Factory factory = new IptvMediaSource.Factory(dataSourceFactoryCashed)
                .setToUseEth0(playerConfig.useEth0)
                .setToUseHWDMX(false)
                .setIgnoreDataTillKeyFrame(ignoreDataTillVideoKeyframe)
                .setPeriodDiscontinuityThreshold(discontinuityThreshold);
        factory.setTag(playerConfig);
        return factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
    }

    @NonNull
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController controller,
                                                                                     @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        List<TrackRendererPlugin.TrackRendererContainer> renderers = new ArrayList<>();

        BasePlayerModelBuilder m = new BasePlayerModelBuilder();
        // Video and audio take the player's CAS configuration and no metadata renderer is added;
        // the other branch uses the caller's DRM configuration and appends a metadata renderer.
        if(!playsClearWithExo){

            PlayerConfig playerConfig = controller.getPlayerConfig();
            CasConfiguration casConfig = playerConfig.casConfiguration;
            renderers.add(m.createRenderer(controller, casConfig, TrackRendererPlugin.Type.Video));
            renderers.add(m.createRenderer(controller, casConfig, TrackRendererPlugin.Type.Audio));
            // The null casts choose which createRenderer overload is called for the subtitle
            // renderer.
            renderers.add(m.createRenderer(controller, (DrmConfiguration)null, TrackRendererPlugin.Type.Subtitle));

        } else {

            renderers.add(m.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Video));
            renderers.add(m.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Audio));
            renderers.add(m.createRenderer(controller, (CasConfiguration)null, TrackRendererPlugin.Type.Subtitle));

            MetadataRenderer metadataRenderer = new MetadataRenderer(
                    new MetadataRendererOutput(controller),
                    controller.getMainHandler().getLooper());
            renderers.add(new TrackRendererPlugin.TrackRendererContainer(metadataRenderer, null));
        }
        return renderers;
    }

    /**
     * Synchronized so that concurrent callers cannot create two SimpleCache instances over the
     * same folder, which SimpleCache refuses. The cache is shared by all plugin instances in the
     * process and lives as long as the process, and NoOpCacheEvictor means entries are never evicted.
     */
    private synchronized Cache getDownloadCache(Context context) {
        // The static cache is guarded by the class lock across instances; the instance lock alone
        // would not stop two instances from racing.
        synchronized (IPTVPlayerPlugin.class) {
            if (downloadCache == null) {
                // Because the cache is created once per process, only the first instance's
                // directory and database provider decide where it lives.
                File downloadContentDirectory = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
                // The application context is used for the database so it is not tied to a
                // shorter-lived context.
                downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider(context.getApplicationContext()));
            }
            return downloadCache;
        }
    }

    private File getDownloadDirectory(Context context) {
        if (downloadDirectory == null) {
            // getExternalFilesDir can return null when external storage is unavailable, in which
            // case internal storage is used instead.
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    private DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Stored for the next createMediaSource call; sources already created keep the listener they
     * were built with.
     */
    public void setTransferListener(TransferListener listener){
        transferListener = listener;
    }

    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier modifier) {
        // No DRM init data provider is offered for IPTV.
        return null;
    }
}
