/*
 * Collects helpers for a video-on-demand app: text formatting of license time, dates and period
 * strings, choice of localized covers, DRM detection and stream token selection, user flags,
 * credit costs from the smart config, player and download launches, contact intents and Compose
 * infinite-scroll triggers. streamToken decides with hasDrm, takes a token list from
 * selectStreamDelivery, then narrows it with streamTokenFromDeliveries when DRM is present. The
 * credit cost and business type functions share one mapping from sales mode to a sale-mode field.
 * Both InfiniteListHandler overloads watch the loadMoreNeeded extensions at the end of the file.
 */
package com.fenvitix.playvod.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.core.os.LocaleListCompat
import com.branovex.android.drm.DrmConfiguration
import com.fenvitix.playvod.R
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.DrmProviderConf
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.activities.PlaybackActivity
import com.synelin.playermanager.utilities.BundleBuilder
import com.synelin.playermanager.utilities.DrmConfigurator
import com.synelin.playvod.datasource.models.virgowatch.Token
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import io.ktor.http.URLBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

@SuppressLint("NewApi")
object Utils {
    val imageRatio: Float = 0.75f

    /**
     * Built once and shared, with its settings from jsonConfiguration below, so a change there
     * reaches every use of this instance.
     */
    val json: Json = Json {
        jsonConfiguration(this)
    }

    /**
     * TimeUnit.convert truncates, so the largest unit is chosen on whole values: 50 hours left
     * gives 2 days, 36 hours gives 36 hours because days must exceed 1, and a date in the past or
     * under a minute away gives null.
     */
    fun getTimeRemainingLicense(deliveriesFound: Date, context: Context): String? {
        val diff: Long = deliveriesFound.time - System.currentTimeMillis()
        val days: Long = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        val hours: Long = TimeUnit
            .HOURS
            .convert(diff, TimeUnit.MILLISECONDS)
        val min: Long = TimeUnit
            .MINUTES
            .convert(diff, TimeUnit.MILLISECONDS)

        return if (days > 1)
            "$days ${context.getString(R.string.DAYS)}"
        else if (hours > 0)
            "$hours ${context.getString(R.string.HOURS)}"
        else if (min > 0)
            "$min ${context.getString(R.string.MINUTES)}"
        else null
    }

    /**
     * The delimiter is dropped and turns the flag off; a character read while the flag is on is
     * lowercased, and the one right after a delimiter is uppercased and turns it back on, so
     * "AB_CD" with '_' becomes "abCd".
     */
    fun oCamelCase(text: CharSequence, delimiter: Char): String {
        var shouldCapitalizeNext = true
        val mutableList = mutableListOf<Char>()

        for (c in text) {
            when {
                c == delimiter -> {
                    shouldCapitalizeNext = false
                }

                shouldCapitalizeNext -> {
                    mutableList.add(c.lowercaseChar())
                }

                else -> {
                    mutableList.add(c.uppercaseChar())
                    shouldCapitalizeNext = true
                }
            }
        }
        return mutableList.toCharArray().concatToString()
    }


    /**
     * Sets the AppCompat application locales, the JVM default and this context's resource
     * configuration, so strings loaded through this context follow the new locale too.
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, languageCode: String, countryCode: String) {
        val appLocale: LocaleListCompat = LocaleListCompat.create(Locale(languageCode, countryCode))
        AppCompatDelegate.setApplicationLocales(appLocale)

        Locale.setDefault(Locale(languageCode, countryCode))
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale(languageCode, countryCode))
        context.resources.updateConfiguration(
            config,
            context.resources.displayMetrics
        )
    }

    /**
     * An explicit drm flag wins; otherwise only the first entry of each delivery map is checked
     * for a URL ending in ".drm", ignoring case.
     */
    fun MediaDTO.hasDrm(): Boolean {
        if (drm == true) {
            return true
        }
        val drm = this.deliveries?.streamDrm?.values?.firstOrNull()?.filter { it.url.endsWith(".drm", true) }
        val stream = this.deliveries?.stream?.values?.firstOrNull()?.filter { it.url.endsWith(".drm", true) }
        if(drm?.isNotEmpty() == true){
            return true
        }
        return stream?.isNotEmpty() == true
    }

    /**
     * Four passes in order of preference: language after the separator, country before it, a
     * literal GB_EN or GB-EN, then the first cover with no culture. For "gb_en" the parts are "GB"
     * and "EN", so language "en" matches in pass one. Matching uses contains, and a culture
     * without a separator is both first and last part. A null list gives null.
     */
    fun highlightUrlLocalization(
        highlight: List<MediaDTO.CoverModel>?,
        selectedLanguage: String,
        countryCode: String
    ): MediaDTO.CoverModel? {

        highlight?.forEach {
            val coverLocale = it.culture?.uppercase()?.split(Pattern.compile("_|-"))
            val languageTemp = coverLocale?.last()
            if (languageTemp?.contains(selectedLanguage.uppercase()) == true) {
                return it
            }
        }
        highlight?.forEach {
            val coverLocale = it.culture?.uppercase()?.split(Pattern.compile("_|-"))
            val languageTemp = coverLocale?.first()
            if (languageTemp?.contains(countryCode.uppercase()) == true) {
                return it
            }
        }
        highlight?.forEach {
            val uppercase = it.culture?.uppercase()
            if (uppercase == "GB_EN" || uppercase == "GB-EN") {
                return it
            }
        }
        return highlight?.firstOrNull { it.culture == null }

    }



    /**
     * The pattern is anchored at the start, so the loop finds at most one match, and a string not
     * starting with P, or one with only a time part such as "PT2H", returns "". Days are read
     * first, then weeks, then months, and each nonzero unit overwrites the text: "P2W3D" ends as
     * "2 WEEKS". A zero unit keeps the earlier text. A unit letter with no digits makes toInt
     * throw.
     */
    fun parseDuration(context: Context, stringDuration: String?): String {
        var duration = ""
        val durationPattern = Pattern.compile("^P((\\d*)M)?((\\d*)W)?((\\d*)D)?")
        stringDuration?.let { durationMatcher ->
            val matcher = durationPattern.matcher(durationMatcher)
            while (matcher.find()) {
                if (matcher.group(5) != null) {
                    duration = when (matcher.group(6).toInt()) {
                        0 -> {
                            duration
                        }
                        1 -> {
                            context.getString(R.string.DAY)
                        }
                        else -> {
                            "${matcher.group(6).toInt()} ${context.getString(R.string.DAYS)}"
                        }
                    }
                }

                if (matcher.group(3) != null) {
                    duration = when (matcher.group(4).toInt()) {
                        0 -> {
                            duration
                        }
                        // One week is shown as seven days.
                        1 -> {
                            "7 ${context.getString(R.string.DAYS)}"
                        }
                        else -> {
                            "${matcher.group(4).toInt()} ${context.getString(R.string.WEEKS)}"
                        }
                    }
                }
                if (matcher.group(1) != null) {
                    duration = when (matcher.group(2).toInt()) {
                        0 -> {
                            duration
                        }
                        1 -> {
                            context.getString(R.string.MONTH)
                        }
                        else -> {
                            "${matcher.group(2).toInt()} ${context.getString(R.string.MONTHS)}"
                        }
                    }
                }
            }
        }

        return duration
    }

    /**
     * A case-insensitive match is returned as the config spells it, while the fallback first code
     * is uppercased. A null list throws NullPointerException and an empty one
     * NoSuchElementException.
     */
    fun languageCodeLogic(finalConfiguration: Config, selectedLanguage: String): String {
        return finalConfiguration.languageCodes?.firstOrNull { selectedLanguage.uppercase() == it.uppercase() }?: finalConfiguration.languageCodes?.first()?.uppercase()!!
    }


    /**
     * Without DRM the first token of the chosen list is taken, and first() throws if that list is
     * empty.
     */
    fun streamToken(media:MediaDTO, selectedIndex:Int? = null): MediaDTO.StreamToken? {
        val cdnList = selectStreamDelivery(media, selectedIndex)
        return if (media.hasDrm()) {
            streamTokenFromDeliveries(cdnList)
        }else{
            cdnList?.first()
        }
    }

    // Prefers DRM deliveries, then picks the best available quality
    private fun selectStreamDelivery(
        media: MediaDTO,
        qualityIndex: Int? = null
    ): List<MediaDTO.StreamToken>? {
        // A non-null DRM map is used even when empty, and then the plain stream map is never
        // consulted.
        val streamList = media.deliveries?.streamDrm ?: media.deliveries?.stream

            if (qualityIndex != null) {
                // The index counts entries in the map's iteration order; an index outside it makes
                // get throw.
                return streamList?.toList()?.get(qualityIndex)?.second
            }

        // Keys must match exactly; if none of these four is present the result is null.
        return streamList?.get("VHD (1080p)") ?: streamList?.get("HD (720p)")
        ?: streamList?.get("LOW (360p)") ?: streamList?.get("default")
    }

    private fun streamTokenFromDeliveries(list: List<MediaDTO.StreamToken>?): MediaDTO.StreamToken? {

        // Tries the extension field first; when no token matches, first() throws, and the catch
        // retries on the URL text. If that finds nothing either, its first() throws out of this
        // function. A null list gives null.
        return try {
            list?.first { it.extension == "mpd" || it.extension == "drm" }
        } catch (e: NoSuchElementException) {
            list?.filter { it.url.contains(".mpd?") || it.url.contains(".drm?") }?.first()
        }
    }

    /**
     * These flags read the stored user; with no stored user each gives false, and isUserLogged is
     * simply whether a user is stored.
     */
    fun isUserSubscribed(securePrefsDataStore: SecurePrefsDataStore) = securePrefsDataStore.userString?.subscribed == true

    fun isUserSuspended(securePrefsDataStore: SecurePrefsDataStore) =  securePrefsDataStore.userString?.isSuspended == true
    fun hasEverSubbed(securePrefsDataStore: SecurePrefsDataStore) =  securePrefsDataStore.userString?.hasEverSubbed == true

    fun isUserLogged(securePrefsDataStore: SecurePrefsDataStore) = securePrefsDataStore.userString != null

    /**
     * The fallback is the sale mode whose content type is the config's default. Sales mode "svod"
     * reads the subscription field, "subscription" reads retro, anything else onDemand, and "svod"
     * is tested first. The type-specific entry is preferred and the fallback's field is used when
     * it or its field is null. When the media type maps to no enum entry, the comparison is
     * against null, so a sale mode with no content type can match.
     */
    fun getSmartConfigMovieCreditsCost(mediaData:MediaDTO, smartConfig: Config):Int?{
        val contentTypeCreditsCost =  smartConfig.businessModel?.contentTypeCreditsCost
        val contentCreditCost = contentTypeCreditsCost?.saleModes?.firstOrNull { it.contentType == contentTypeCreditsCost.default }
        return when(val salesMode = mediaData.salesMode){
            null -> contentCreditCost?.onDemand
            else ->{
                val contentType = mediaData.type.toString()
                val galaxyLabel = GalaxyContentTypeMap.entries.firstOrNull { it.galaxyLabel ==contentType }
                if (salesMode.contains("svod")){
                    contentTypeCreditsCost?.saleModes?.firstOrNull { it.contentType?.serialName == galaxyLabel?.galaxyLabel }?.subscription ?: contentCreditCost?.subscription
                }else if(salesMode.contains("subscription")){
                    contentTypeCreditsCost?.saleModes?.firstOrNull { it.contentType?.serialName == galaxyLabel?.galaxyLabel }?.retro ?: contentCreditCost?.retro
                }else{
                    contentTypeCreditsCost?.saleModes?.firstOrNull { it.contentType?.serialName == galaxyLabel?.galaxyLabel }?.onDemand ?: contentCreditCost?.onDemand
                }
            }
        }
    }

    /**
     * Uses the same branch order as the cost lookup, so the returned name is the field that lookup
     * reads.
     */
    fun getSmartConfigMovieBusinessType(mediaData:MediaDTO):String{

        return when(val salesMode = mediaData.salesMode){
            null -> "onDemand"
            else ->{
                val contentType = mediaData.type.toString()
                val galaxyLabel = GalaxyContentTypeMap.entries.firstOrNull { it.galaxyLabel ==contentType }
                if (salesMode.contains("svod")){
                    "subscription"
                }else if(salesMode.contains("subscription")){
                    "retro"
                }else{
                    "onDemand"
                }
            }
        }
    }

    /**
     * Returns at once; the player start runs in a coroutine tied to the scope, so cancelling the
     * scope stops it.
     */
    fun startPlayerWithDrm(context:Context,
                           drmProviders: List<DrmProviderConf>?,
                           contentId: Int,
                           token: String,
                           scope: CoroutineScope,
                           smartVideoRepository: SmartVideoRepository,
                           deliveryRepository: UserRepository,
                           starzPlayRepository: StarzPlayRepository,
                           onError:(Error)->Unit,
                           orderType:Int,
                           isKlientoUser:Boolean,
                           cty:String?

    ){
        println("clicked start Player ")
       scope.launch{
           startPlayerWithDrmInternal(deliveryRepository, contentId, orderType, onError, smartVideoRepository, token, isKlientoUser, cty, context, drmProviders, starzPlayRepository)
        }
    }

    /**
     * Returns at once; the download setup runs in a coroutine tied to the scope.
     */
    fun startDownloadWithDRM(context:Context,
                             scope: CoroutineScope,
                             mediaToDownload: MediaDTO,
                             drmProviders: List<DrmProviderConf>?,
                             token: String,
                             seasonId: Int? = null,
                             seriesTitle:String? = null,
                             onError:(Error)->Unit,
                             smartVideoRepository: SmartVideoRepository,
                             deliveryRepository: UserRepository,
                             starzPlayRepository: StarzPlayRepository,
                             orderType:Int,
                             isKlientoUser:Boolean,
                             country:String?,
                             serviceId: Long?
    ){
        scope.launch{
            startDownloadWithDRMInternal(
                mediaToDownload, deliveryRepository, orderType, onError, smartVideoRepository, token, isKlientoUser, country, starzPlayRepository, drmProviders, seasonId, seriesTitle, context, serviceId)
        }
    }

    @Throws(Exception::class)
    fun drmConfiguration(starzPlayToken: Token, provider: DrmProviderConf?, streamManifest:String):DrmConfiguration{
            println("starzPlayToken: $starzPlayToken")
            // Throws when the provider, its configuration, its Widevine block or the proxy URL is
            // null.
            val proxyURL = provider?.configuration?.widevine?.proxyURL ?: throw Exception("wrong drm provider")
            // The three values are appended as query parameters, encoded by URLBuilder, and
            // parameters already in the proxy URL are kept.
            val widevineUrl = URLBuilder(proxyURL).apply {
                parameters.append("token",starzPlayToken.token )
                parameters.append("drmInfo", starzPlayToken.drm_info.toString() )
                parameters.append("kid", starzPlayToken.kid)
            }.buildString()
            return  DrmConfigurator.getStarzPlayConfiguration(widevineUrl, streamManifest)
    }



    fun startPlayerWithStreamUrl(context: Context, streamUrl: String) {
        val intent = Intent(context, PlaybackActivity::class.java)
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK fails,
        // so callers should pass an Activity.
        intent.putExtras(BundleBuilder().put("INTENT_URL", streamUrl).put("INTENT_SECONDARY_DISPLAY", 8).get())
        context.startActivity(intent)
    }

    fun Context.sendMail(to: String, subject: String) {
        // runCatching swallows any failure, such as no app handling the intent, and the caller is
        // not told.
        runCatching {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "vnd.android.cursor.item/email"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            startActivity(intent)
        }
    }

    fun Context.dial(phone: String) {
        runCatching {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // failures are swallowed.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)))
        }
    }

    fun timestampToDate(milliSeconds: Long, locale: Locale = Locale.getDefault()): String {
        // A new formatter each call keeps the non-thread-safe SimpleDateFormat unshared. The
        // default time zone applies, so 0 gives 01/01/1970 at UTC but 31/12/1969 west of it.
        val formatter = SimpleDateFormat("dd/MM/yyyy", locale)
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    @Composable
    fun InfiniteListHandler(
        lazyListState: LazyListState,
        buffer: Int,
        onLoadMore: () -> Unit
    ) {
        // derivedStateOf makes readers see a change only when the boolean flips. remember has no
        // keys, so the state and buffer from the first composition stay in use.
        val shouldLoadMore = remember {
            derivedStateOf {
                lazyListState.loadMoreNeeded(buffer)
            }
        }

        // Keyed on the boolean, the effect also fires on first composition and when the flag
        // returns to false. onLoadMore is called only while more items are needed.
        LaunchedEffect(shouldLoadMore.value) {
            if (shouldLoadMore.value) onLoadMore()
        }

    }

    /**
     * Grid twin of the list handler above, with the same keying and effect behaviour.
     */
    @Composable
    fun InfiniteListHandler(
        lazyGridState: LazyGridState,
        buffer: Int,
        onLoadMore: () -> Unit
    ) {
        val shouldLoadMore = remember {
            derivedStateOf {
                lazyGridState.loadMoreNeeded(buffer)
            }
        }

        LaunchedEffect(shouldLoadMore.value) {
            if (shouldLoadMore.value) onLoadMore()
        }
    }

}

/**
 * The JSON settings of the app: unknown keys of the servers' answers are skipped.
 */
fun jsonConfiguration(builder: JsonBuilder) {
    builder.ignoreUnknownKeys = true
}

/**
 * The catalogue's content types, by the label the catalogue and the smart config give them.
 */
enum class GalaxyContentTypeMap(val galaxyLabel: String) {
    Movie(MediaDTO.MediaType.Movie),
    SeriesEpisode(MediaDTO.MediaType.Episode),
    Series(MediaDTO.MediaType.Series)
}

/**
 * True once the last visible item is within [buffer] items of the end of the list.
 */
fun LazyListState.loadMoreNeeded(buffer: Int): Boolean {
    // No visible items means false. With 20 items and buffer 3 the threshold is index 16, so
    // showing index 16 or later asks for more; buffer 0 waits for the last item.
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false
    return lastVisible >= layoutInfo.totalItemsCount - 1 - buffer
}

/**
 * Indexes here are grid items, not rows, so buffer counts items.
 */
fun LazyGridState.loadMoreNeeded(buffer: Int): Boolean {
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false
    return lastVisible >= layoutInfo.totalItemsCount - 1 - buffer
}
