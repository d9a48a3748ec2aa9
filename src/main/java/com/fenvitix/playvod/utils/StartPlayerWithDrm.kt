/*
 * Turns a content id into playback or a download. Each path fetches the saved user, orders the
 * content through the user repository, asks the smart video repository for a DRM session and
 * builds a DRM configuration for the returned stream. Streams whose URL contains "starzplay" get
 * their configuration from a StarzPlay token for the pid parsed by getPid, plus the matching
 * provider entry. All other streams go through DrmConfigurator with the session's asset and DRM
 * URLs. Playback launches PlaybackActivity with a main and a cast configuration, while downloads
 * hand one configuration to DownloadManager. The player path sets the shared
 * LoadingDrmComponentsState flag around its work.
 */
package com.fenvitix.playvod.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenvitix.playvod.R
import com.fenvitix.playvod.state.LoadingDrmComponentsState
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.smartconfig.datamodels.dto.DrmProviderConf
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.activities.PlaybackActivity
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playermanager.utilities.BundleBuilder
import com.synelin.playermanager.utilities.DrmConfigurator
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.Utilities
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import com.synelin.playvod.logger.logs.DebugEvents

suspend fun startPlayerWithDrmInternal(
    deliveryRepository: UserRepository,
    contentId: Int,
    orderType: Int,
    onError: (error: Error) -> Unit,
    smartVideoRepository: SmartVideoRepository,
    token: String,
    isKlientoUser: Boolean,
    cty: String?,
    context: Context,
    drmProviders: List<DrmProviderConf>?,
    starzPlayRepository: StarzPlayRepository
) {
    // Raises the shared loading flag first; the error and launch branches below lower it again.
    LoadingDrmComponentsState.viewModel.updatePlayState(true)
    val userId =
        deliveryRepository.getUserSaved()?.id ?: return
    // Orders the content for this user; its order id, not the id of the unexpired delivery, is
    // what both DRM sessions below are requested with.
    val delivery = deliveryRepository.getDeliveryOrder(
        userId, null, contentId, null,
        orderType, onError
    )
    val deliveries =
        deliveryRepository.getDeliveryList(null, null, false, contentId, onError)
    // Keeps only the deliveries that Utilities judges unexpired; this is null when the list call
    // yields no data.
    val deliveriesNotExpired =
        deliveries?.data?.deliveries?.let { Utilities.getDeliveriesNotExpired(it) }
    // A missing order stops the flow here, before any DRM call is made.
    if (delivery?.data?.orderId == null) {
        onError(Error("order id null for content id $contentId and order id ${delivery?.data?.orderId}"))
        LoadingDrmComponentsState.viewModel.updatePlayState(false)
        return
    }
    // Nothing is launched unless an unexpired delivery with an order id exists; with an empty
    // list, firstOrNull gives null and the function ends.
    if (deliveriesNotExpired != null) {
        val orderId = deliveriesNotExpired.firstOrNull ()?.orderId
        if (orderId != null) {
            // Checks access for the first unexpired delivery's order before any DRM session is
            // requested.
            deliveryRepository.checkAccess(userId, null, orderId, true, onError)
            deliveryRepository.getDeliveryList(null, null, false, contentId, onError)
            // Two sessions are requested for the same order. The false call gives the
            // configuration the player uses and the true call the cast configuration; both must be
            // non-null to go on.
            val drmConfig = smartVideoRepository.getDrmConfig(
                false,
                userId, contentId, token, delivery.data?.orderId!!, isKlientoUser,
                onError, cty
            )
            val drmCastConfig = smartVideoRepository.getDrmConfig(
                true,
                userId, contentId, token, delivery.data?.orderId!!, isKlientoUser,
                onError, cty
            )
            // A null main session is also logged and sent as a debug event, while a null cast
            // session below only reports the error.
            if(drmConfig == null){
                Log.e("startPlayerWithDrm"," Error a content $contentId which smart video call return a not valid DrmConfig object with order id ${delivery.data?.orderId}")
                DebugEvents.sendDebugEvent(" Error a content $contentId which smart video call return a not valid DrmConfig object with order id ${delivery.data?.orderId}")
                onError(Error(context.getString(R.string.ERROR)))
                LoadingDrmComponentsState.viewModel.updatePlayState(false)
                return
            }
            if (drmCastConfig == null) {
                onError(Error(context.getString(R.string.ERROR)))
                LoadingDrmComponentsState.viewModel.updatePlayState(false)
                return
            }
            // The stream URL picks the DRM source: any stream not containing "starzplay" is
            // configured by DrmConfigurator from the session's asset stream, session id and DRM
            // stream.
            if (!drmConfig.stream.contains("starzplay")) {
                    val drmConfiguration = DrmConfigurator.getConfiguration(userId,drmConfig.assets.stream,drmConfig.sessionID, drmConfig.drm.stream)
                    val drmConfigCast = drmCastConfig.let {
                        DrmConfigurator.getConfiguration(userId,it.assets.stream,it.sessionID, it.drm.stream)
                    }
                    // Both branches fill the extras with the same four keys: the stream URL, the
                    // value 8 for secondary display, and the main and cast configurations.
                    val intent = Intent(context, PlaybackActivity::class.java)
                    intent.putExtras(
                        BundleBuilder()
                            .put("INTENT_URL", drmConfig.stream)
                            .put(
                                "INTENT_SECONDARY_DISPLAY",
                                8
                            )
                            .put("INTENT_DRM_CONFIGURATION", drmConfiguration)
                            .put("INTENT_DRM_CAST_CONFIGURATION", drmConfigCast)
                            .get()
                    )
                    context.startActivity(intent)
                    LoadingDrmComponentsState.viewModel.updatePlayState(false)

            } else {
                Log.d("startPlayerWithDrm", "start starzplay flow")
                try{
                    // A null drmProviders makes conf null and the block still runs. A non-null
                    // list with no "starzplay" entry makes first() throw NoSuchElementException,
                    // which the catch below turns into the generic error.
                    drmProviders?.filter {
                        it.providerName == "starzplay"
                    }?.first().let { conf ->
                        val pid = getPid(drmConfig.stream)
                        // getPid reduces, for example, a/b/abc123.mpd?t=1 to abc123. Two tokens
                        // are fetched for that same pid, one for the main and one for the cast
                        // configuration; if either is null, the error is reported and nothing
                        // launches.
                        val token = starzPlayRepository.getToken(pid = pid)
                        val tokenCast = starzPlayRepository.getToken(pid = pid)
                        if(token != null && tokenCast != null){
                            val drmConfiguration = Utils.drmConfiguration(token,conf, drmConfig.stream)
                            val drmConfigCast = Utils.drmConfiguration(tokenCast,conf, drmConfig.stream)
                            val intent = Intent(context, PlaybackActivity::class.java)
                            intent.putExtras(
                                BundleBuilder()
                                    .put("INTENT_URL", drmConfig.stream)
                                    .put(
                                        "INTENT_SECONDARY_DISPLAY",
                                        8
                                    )
                                    .put("INTENT_DRM_CONFIGURATION", drmConfiguration)
                                    .put("INTENT_DRM_CAST_CONFIGURATION", drmConfigCast)
                                    .get()
                            )
                            context.startActivity(intent)
                            LoadingDrmComponentsState.viewModel.updatePlayState(false)
                        } else {
                            onError(Error(context.getString(R.string.ERROR)))
                            LoadingDrmComponentsState.viewModel.updatePlayState(false)
                        }
                    }
                }catch (e: Exception){
                    // Any exception in the StarzPlay branch, including a missing provider, is
                    // logged with the same message as a null DRM session and reported as the
                    // generic error.
                    Log.e("startPlayerWithDrm"," Error a content $contentId which smart video call return a not valid DrmConfig object with order id ${delivery.data?.orderId}")
                    DebugEvents.sendDebugEvent(" Error a content $contentId which smart video call return a not valid DrmConfig object with order id ${delivery.data?.orderId}")
                    onError(Error(context.getString(R.string.ERROR)))
                    LoadingDrmComponentsState.viewModel.updatePlayState(false)
                }

            }
        }
    }
}

/**
 * The StarzPlay content id of a stream: the file name of its manifest, without extension or query.
 */
fun getPid(streamUrl: String): String =
    streamUrl.substringBefore('?').substringAfterLast('/').substringBefore('.')

/**
 * Orders the content, asks for its download DRM session and hands the stream with its DRM
 * configuration to the download manager. The media (as JSON), its season and the series title go
 * with the download, for the downloads screen.
 */
suspend fun startDownloadWithDRMInternal(
    mediaToDownload: MediaDTO,
    deliveryRepository: UserRepository,
    orderType: Int,
    onError: (error: Error) -> Unit,
    smartVideoRepository: SmartVideoRepository,
    token: String,
    isKlientoUser: Boolean,
    country: String?,
    starzPlayRepository: StarzPlayRepository,
    drmProviders: List<DrmProviderConf>?,
    seasonId: Int?,
    seriesTitle: String?,
    context: Context,
    serviceId: Long?
) {
    // A media without a content id, or no saved user, returns without calling onError; unlike the
    // player path, this function never touches the loading flag.
    val contentId = mediaToDownload.contentId ?: return
    val userId = deliveryRepository.getUserSaved()?.id ?: return
    // return onError(...) reports the error and leaves the function in one expression, since
    // onError returns Unit.
    val orderId = deliveryRepository.getDeliveryOrder(
        userId, content_ref = contentId, order_type = orderType, onError = onError
    )?.data?.orderId ?: return onError(Error(context.getString(R.string.ERROR)))
    // The delivery is kept locally, so the download stays playable offline while it is valid.
    deliveryRepository.localDeliveryListSave(contentId, onError)
    // Only one session is requested, with true as the first argument, the same flag the player
    // path uses for its cast configuration.
    val drmConfig = smartVideoRepository.getDrmConfig(
        true, userId, contentId, token, orderId, isKlientoUser, onError, country
    ) ?: return onError(Error(context.getString(R.string.ERROR)))
    // This StarzPlay branch uses firstOrNull, so a missing provider passes null to
    // Utils.drmConfiguration instead of throwing; a null token still reports the error and stops.
    val drmConfiguration = if (drmConfig.stream.contains("starzplay")) {
        val starzPlayToken = starzPlayRepository.getToken(pid = getPid(drmConfig.stream))
            ?: return onError(Error(context.getString(R.string.ERROR)))
        Utils.drmConfiguration(starzPlayToken, drmProviders?.firstOrNull { it.providerName == "starzplay" }, drmConfig.stream)
    } else {
        DrmConfigurator.getConfiguration(userId, drmConfig.assets.stream, drmConfig.sessionID, drmConfig.drm.stream)
    }
    // The content id, as a string, names the download. The extras store the media serialized with
    // Utils.json, the season id as a string under SERIES_ID (null when absent) and the series
    // title.
    DownloadManager.startDownload(
        context,
        contentId.toString(),
        drmConfig.stream,
        drmConfiguration,
        BundleBuilder()
            .put("META_DATA", Utils.json.encodeToString(MediaDTO.serializer(), mediaToDownload))
            .put("SERIES_ID", seasonId?.toString())
            .put("SERIES_TITLE", seriesTitle)
            .get()
    )
}
