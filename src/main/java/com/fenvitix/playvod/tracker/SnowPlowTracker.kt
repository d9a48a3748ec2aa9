/*
 * Sends Snowplow analytics events for logins, screen views, app background and foreground, and
 * content playback, each tagged with a custom-id entity built from a shared UUID. The UUID starts
 * random when the object is first used and is replaced by setUUID. Both paths also attach that id
 * as a peer session in Newton, logging rather than throwing if Newton fails. Each track method
 * builds its event, adds context entities, then hands it to the default Snowplow tracker, sending
 * nothing if no default tracker exists.
 */
package com.fenvitix.playvod.tracker

import android.util.Log
import com.mileren.newton.Newton
import com.mileren.newton.events.AttachSession
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.event.Background
import com.snowplowanalytics.snowplow.event.Foreground
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.entities.ProductDvEntity
import com.synelin.playvod.datasource.entities.toHashMap
import com.synelin.playvod.logger.logs.DebugEvents
import java.util.HashMap
import java.util.UUID

object SnowPlowTracker {

    private const val TAG = "TrackerEvents"
    /**
     * Every track call reads this when building the custom-id entity, so events sent after setUUID
     * carry the new id. It is declared before the init block so it is already set when init
     * attaches it.
     */
    private var uuid_: UUID = UUID.randomUUID()

    val uuid: UUID get() {
        return uuid_
    }

    /**
     * Constant names are sent as they are through .name, so renaming one changes the tracked
     * value.
     */
    enum class TypeOfAction {
        login,
        logout,
        change_credentials,
        remember_credentials,
        account_creation
    }

    enum class LoginMethod {
        auto_token,
        manual
    }

    enum class ScreenName {
        Onboarding1,
        Onboarding2,
        Onboarding3,
        AccountLogin,
        AccountCreate,

        HomeScreen,
        HomeMovies,
        HomeSeries,
        GenresSelections,
        HomeGenre,
        MovieDetail,
        SeriesDetail,
        Download,
        DownloadSerie,
        MyStuffMyPurchase,
        MyStuffMyPurchasesDetail,
        MyStuffSettings,
        MyStuffLanguageOptions

    }

    /**
     * UUID.fromString runs outside the try, so a malformed string throws IllegalArgumentException
     * and leaves uuid_ unchanged without attaching a session.
     */
    fun setUUID(uuidString: String) {
        uuid_ = UUID.fromString(uuidString)
        try {
            Newton.getSharedInstance()
                .attachSession(
                    uuidString,
                    Newton.getSharedInstance().getUserToken(),
                    AttachSession.AttachType.PEER
                )
        } catch (e: Exception) {
            Log.d(TAG, "Newton.getSharedInstance().attachSession() fails with ${e.message} ")
        }
    }

    fun trackLoginDv(
        typeOfAction: TypeOfAction,
        method: LoginMethod,
        status: Boolean,
        mediaModel: MediaDTO? = null,
        rubricId: String? = null,
        rubricName: String? = null,
        serviceId: Long?
    ) {
        val data: MutableMap<String, Any> = HashMap()
        data["type_of_action"] = typeOfAction.name
        data["method"] = method.name
        // Example: status true is sent as "ok" and false as "ko".
        data["status"] = if (status) "ok" else "ko"

        val event = SelfDescribing(
            SelfDescribingJson(
                "iglu:com.dgp/dv_login/jsonschema/1-0-2",
                data
            )
        )
        event.entities.add(getCustomIdEntity(uuid_.toString()))
        // The product entity is added only when a media model is given; without one, rubricId,
        // rubricName and serviceId are ignored.
        mediaModel?.let {
            event.entities.add(
                getProductDvEntity(ProductDvEntity(it, rubricId, rubricName, serviceId))
            )
        }
        // The safe call means the event is silently dropped when no default tracker is set up.
        Snowplow.getDefaultTracker()?.track(event)
        Log.d(TAG, "event trackLogin ")
    }

    fun trackScreenView(screenName: ScreenName) {
        val screen = ScreenView(screenName.name)
        screen.entities.add(getCustomIdEntity(uuid_.toString()))
        Snowplow.getDefaultTracker()?.track(screen)
        Log.d(TAG, "event ScreenView")
    }

    fun trackBackground() {
        val background = Background()
        background.entities.add(getCustomIdEntity(uuid_.toString()))
        Snowplow.getDefaultTracker()?.track(background)
        Log.d(TAG, "event trackBackground")
    }

    fun trackForeground() {
        val foreground = Foreground()
        foreground.entities.add(getCustomIdEntity(uuid_.toString()))
        Snowplow.getDefaultTracker()?.track(foreground)
        Log.d(TAG, "event trackForeground")
    }

    fun trackContentConsumption(
        mediaModel: MediaDTO,
        rubricId: String?,
        rubricName: String?,
        serviceId: Long?
    ) {
        val data: MutableMap<String, Any> = HashMap()
        val contentConsumption = SelfDescribing(
            SelfDescribingJson(
                "iglu:com.dgp/dv_content_consumption/jsonschema/1-0-0",
                data
            )
        )
        // The custom-id entity is attached only while Newton reports a session id. If Newton
        // throws, the message goes to DebugEvents and the event is still sent with just its
        // product entity.
        try {
            if (Newton.getSharedInstance().sessionId != null) {
                contentConsumption.entities.add(getCustomIdEntity(uuid_.toString()))
            }
        } catch (e: java.lang.Exception) {
            DebugEvents.sendDebugEvent(e.message)
        }
        contentConsumption.entities.add(
            getProductDvEntity(ProductDvEntity(mediaModel, rubricId, rubricName, serviceId))
        )
        Snowplow.getDefaultTracker()?.track(contentConsumption)
        Log.d(TAG, "event ContentConsumption")
    }

    private fun getProductDvEntity(productDvEntity: ProductDvEntity): SelfDescribingJson {
        return SelfDescribingJson(
            "iglu:com.dgp/dv_product/jsonschema/1-0-2",
            productDvEntity.toHashMap()
        )
    }

    /**
     * Wraps the id under the key snp_csid; the anonymous HashMap subclass fills itself in its init
     * block.
     */
    private fun getCustomIdEntity(customId: String): SelfDescribingJson {
        return SelfDescribingJson(
            "iglu:com.dgp/custom_id/jsonschema/1-0-0",
            object : HashMap<String, Any>() {
                init {
                    put("snp_csid", customId)
                }
            }
        )
    }

    /**
     * Runs once, on first access to the object, attaching the random initial UUID; a later setUUID
     * attaches again with its replacement.
     */
    init {
        try {
            Newton.getSharedInstance()
                .attachSession(
                    uuid_.toString(),
                    Newton.getSharedInstance().getUserToken(),
                    AttachSession.AttachType.PEER
                )
        } catch (e: Exception) {
            Log.d(TAG, "Newton.getSharedInstance().attachSession() fails with ${e.message} ")
        }
    }
}
