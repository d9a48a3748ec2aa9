/*
 * Gives the app one shared entry point that turns requests for rubrics, content lists, artists,
 * collections and radio data into calls on a GalaxyRepository. configure must run first: it reads
 * a GalaxyServiceConfiguration once, stores its placeholder mapper and logging flag, and builds
 * the repository that every query method reads. Each suspend query checks that repository and
 * passes its arguments, mostly by name, to a repository extension function. Some queries add a
 * fixed content type filter or use 1000 when the page size is null, and each returns the DTO it
 * gets back. Before configure, every query returns null and makes no repository call.
 */
package com.synelin.datasource

import com.synelin.datasource.datamodels.GalaxyServiceConfiguration
import com.synelin.datasource.datamodels.dto.ContentListDTO
import com.synelin.datasource.datamodels.dto.ItemListDTO
import com.synelin.datasource.datamodels.dto.RadioDTO
import com.synelin.datasource.datamodels.dto.RadioTicketDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.datasource.repositories.GalaxyRepository
import com.synelin.datasource.repositories.getContentArtitstList
import com.synelin.datasource.repositories.getContentCollection
import com.synelin.datasource.repositories.getContentDetail
import com.synelin.datasource.repositories.getContentList
import com.synelin.datasource.repositories.getContentListByArtist
import com.synelin.datasource.repositories.getContentListByCollection
import com.synelin.datasource.repositories.getRadioDetail
import com.synelin.datasource.repositories.getRadioStreamTicket
import com.synelin.datasource.repositories.getRubricListByRubric
import com.synelin.datasource.repositories.getRubricListCall
import com.synelin.datasource.services.NetworkService

/**
 * Because this is an object, its three fields are shared by all callers, and a later configure
 * call overwrites them for everyone.
 */
object GalaxyService {

    /**
     * Only configure writes this, copying it from the configuration; nothing in this object reads
     * it.
     */
    internal var loggingEnabled:Boolean = false
    /**
     * This maps a string to a drawable resource id. The default ignores its argument and
     * always returns the same drawable until configure replaces it.
     */
    internal var placeHolder:(String) -> Int = { R.drawable.previewplaceholder }
    /**
     * Stays null until configure runs. Each query reads it once through ?.let, so a call keeps the
     * same repository instance to the end even if configure replaces the field meanwhile.
     */
    internal var repository:GalaxyRepository? = null

    /**
     * The lambda is invoked exactly once per call, so any work it does happens here. Returning the
     * object itself allows chaining, as in GalaxyService.configure { settings
     * }.getContentListFor(...).
     */
    fun configure(configuration:()-> GalaxyServiceConfiguration):GalaxyService {

        //Galaxy Service
        val galaxyService = GalaxyService

        // This local shadows the parameter, so from here on configuration means the built
        // settings, not the lambda.
        val configuration = configuration.invoke()
        // From now on the configured mapper replaces the default one that always gave the same
        // drawable.
        placeHolder   = configuration.imagePlaceholder
        loggingEnabled = configuration.loggingEnabled

         // A new repository is built on every configure call and the previous one is dropped. The
         // key, the secret key and the nested configuration come straight from the settings.
         repository = GalaxyRepository(18000, NetworkService, configuration.apikey,
             configuration.apiSecretKey,
             configuration.configuration);

        return galaxyService
    }


    /**
     * Asks for rubrics under a parent rubric. The Int id becomes its decimal string, a null id
     * stays null, and a null page size falls back to 1000. For example, rubricId 12 with
     * itemsPerPage null and page 2 sends parentRubricId "12", 1000 items and page 2.
     */
    suspend fun getRubricListFor(
        rubricId:Int? = null,
        campaignId: Int?,
        languageCode: String?,
        countryCode: String?,
        itemsPerPage: Int? = 1000,
        page: Int): RubricListDTO? {
        // The return inside let leaves the whole function, so the return null below runs only when
        // repository is null. A null result from the repository is passed on unchanged.
        repository?.let {
            return it.getRubricListCall(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                itemsPerPage = itemsPerPage ?: 1000,
                page = page,
                parentRubricId = rubricId?.toString()

            )
        }
        return null
    }

    /**
     * Passes the given url unchanged to the repository's radio detail lookup.
     */
    suspend fun getRadioTrackList(url:String):RadioDTO? {
        repository?.let {
           return it.getRadioDetail(url =url)
        }
      return null
    }

    /**
     * All three strings go to the stream ticket request as given, and none of them is checked
     * here.
     */
    suspend fun getRadioTicket(streamPartnerId:String,barcode:String,country:String):RadioTicketDTO? {
        repository?.let {
            return it.getRadioStreamTicket(streamPartnerId = streamPartnerId, barcode = barcode, country = country)
        }
        return null
    }

    /**
     * Lists an artist's video clips by fixing the content type to the two music video kinds.
     * Unlike the rubric and content list methods, a null itemsPerPage is passed on as null instead
     * of being replaced.
     */
    suspend fun getArtistVideoClipList(
        campaignId: Int?,
        countryCode: String?,
        artistId: String?,
        languageCode: String?,
        itemsPerPage: Int? = 50,
        page: Int = 1


    ): ContentListDTO? {
        repository?.let {
            return it.getContentListByArtist(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artistID = artistId,
                itemsPerPage = itemsPerPage,
                page = page,
                contentType = "music_video_single,music_video_album"
            )
        }
        return null
    }

    /**
     * General content listing by rubric ids with paging. A null page size becomes 1000, the
     * artist, preview and delivery flags default to true, and sorting stays unset unless given.
     */
    suspend fun getContentListFor(
        campaignId: Int?,
        rubricIds: String?,
        languageCode: String?,
        countryCode: String?,
        itemsPerPage: Int? = 1000,
        page: Int,
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        sortCol: String? = null,
        sortOrder: String? = null
    ): ContentListDTO? {
        repository?.let {
            return it.getContentList(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                itemsPerPage = itemsPerPage ?: 1000,
                page = page,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder,
                rubricIds = rubricIds
            )
        }
        return null
    }

    /**
     * Takes the same arguments as getContentListFor, but page may be null and is passed on as
     * null. The result is an ItemListDTO from the artist list call, and rubricIds goes to its
     * singular rubricId parameter.
     */
    suspend fun getArtistListFor(
        campaignId: Int?,
        rubricIds: String?,
        languageCode: String?,
        countryCode: String?,
        itemsPerPage: Int? = 1000,
        page: Int? = null,
        artist: Boolean? = true,
            preview: Boolean? = true,
            delivery: Boolean? = true,
            sortCol: String? = null,
            sortOrder: String? = null
    ): ItemListDTO? {
        repository?.let {
            return it.getContentArtitstList(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                itemsPerPage = itemsPerPage ?: 1000,
                page = page,
                artist = artist,
                preview = preview,
                delivery = delivery,
                rubricId = rubricIds,
                sortCol = sortCol,
                sortOrder = sortOrder

            )
        }
        return null
    }

    /**
     * Uses the same repository call as getRubricListFor, but takes the parent id already as a
     * string and starts at page 1. itemsPerPage is passed without the 1000 fallback, so 50 applies
     * only when the argument is left out.
     */
    suspend fun getCategoriesList(
        campaignId: Int?,
        languageCode: String?,
        countryCode: String?,
        rubricIds: String?,
        itemsPerPage: Int? = 50,
        page: Int = 1
    ): RubricListDTO? {
        repository?.let {
            return it.getRubricListCall(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                itemsPerPage = itemsPerPage,
                page = page,
                parentRubricId = rubricIds
            )
        }
        return null
    }

    /**
     * Lists content inside one collection. Only itemsPerPage gets the 1000 fallback; page starts
     * at 1 and children defaults to true.
     */
    suspend fun getContentListForCollection(
        campaignId: Int?,
        languageCode: String?,
        countryCode: String?,
        contentId: Int,
        itemsPerPage: Int? = 1000,
        page: Int = 1,
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        children: Boolean = true,
        sortCol:String?=null,
        sortOrder:String?=null
    ): ContentListDTO? {
        repository?.let {
            // contentId is sent as the collection id. The children flag decides whether
            // children are requested.
            return it.getContentListByCollection(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder,
                contentId = contentId,
                children = children,
                itemsPerPage = itemsPerPage ?: 1000,
                page = page
            )
        }
        return null
    }

    /**
     * Works like getArtistVideoClipList with a different fixed filter: audio singles, audio tracks
     * and music video tracks.
     */
    suspend fun getArtistTrackList(
        campaignId: Int?,
        countryCode: String?,
        artistId: String?,
        languageCode: String?,
        itemsPerPage: Int? = 50,
        page: Int = 1


    ): ContentListDTO? {
        repository?.let {
            return it.getContentListByArtist(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artistID = artistId,
                itemsPerPage = itemsPerPage,
                page = page,
                contentType = "audio_single,audio_track,music_video_track"
            )
        }
        return null
    }

    /**
     * Fetches detail for one content id through the content detail call, passing campaign,
     * language and country along with it.
     */
    suspend fun getRadioDetail(
        campaignId: Int?,
        languageCode: String?,
        countryCode: String?,
        contentId: String?,
        itemsPerPage: Int? = 50,
        page: Int = 1
    ): ContentListDTO? {
        repository?.let {
            return it.getContentDetail(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                contentId = contentId
            )
        }
        return null
    }
    /**
     * Lists items by artist with contentType defaulting to "radio"; a caller may pass null or
     * another type instead. No page is sent.
     */
    suspend fun getRadioRelatedList(
        campaignId: Int?,
        countryCode: String?,
        artistId: String?,
        languageCode: String?,
        itemsPerPage: Int? = 1000,
        contentType: String? = "radio",
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        sortCol: String? = null,
        sortOrder: String? = null
    ): ContentListDTO? {
        repository?.let {
            return it.getContentListByArtist(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artistID = artistId,
                itemsPerPage = itemsPerPage,
                contentType = contentType,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder
            )
        }
        return null
    }

    /**
     * Works like getRadioRelatedList, except that the default content type is the music video pair
     * used by getArtistVideoClipList.
     */
    suspend fun getClipRelatedList(
        campaignId: Int?,
        countryCode: String?,
        artistId: String?,
        languageCode: String?,
        itemsPerPage: Int? = 1000,
        contentType: String? = "music_video_single,music_video_album",
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        sortCol: String? = null,
        sortOrder: String? = null
    ): ContentListDTO? {
        repository?.let {
            return it.getContentListByArtist(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artistID = artistId,
                itemsPerPage = itemsPerPage,
                contentType = contentType,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder
            )
        }
        return null
    }

    /**
     * Leaves out contentType and page, so the artist list call falls back to its own defaults for
     * both.
     */
    suspend fun getAlbumRelatedList(
        campaignId: Int?,
        countryCode: String?,
        artistId: String?,
        languageCode: String?,
        itemsPerPage: Int? = 1000,
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        sortCol: String? = null,
        sortOrder: String? = null
        ): ContentListDTO? {
        repository?.let {
            return it.getContentListByArtist(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artistID = artistId,
                itemsPerPage = itemsPerPage,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder
            )
        }
        return null
    }

    /**
     * Goes through the rubric-by-rubric call but returns a ContentListDTO. rubricIds goes to
     * rubricId and no page is sent.
     */
    suspend fun getAlbumListFor(
        campaignId: Int?,
        countryCode: String?,
        rubricIds: String?,
        languageCode: String?,
        itemsPerPage: Int? = 1000,
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        sortCol: String? = null,
        sortOrder: String? = null
    ): ContentListDTO? {
        repository?.let {
            return it.getRubricListByRubric(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder,
                rubricId = rubricIds,
                itemsPerPage = itemsPerPage
            )
        }
        return null
    }

    /**
     * Takes the rubric id as an Int, and page is nullable with 1 as its default. page,
     * itemsPerPage and children all go to the collection call without any fallback.
     */
    suspend fun getContentCollection(
        campaignId: Int?,
        languageCode: String?,
        countryCode: String?,
        rubricId: Int,
        itemsPerPage: Int? = 1000,
        artist: Boolean? = true,
        preview: Boolean? = true,
        delivery: Boolean? = true,
        children: Boolean = true,
        sortCol:String?=null,
        sortOrder:String?=null,
        page:Int?=1
    ): ContentListDTO? {
        repository?.let {
            return it.getContentCollection(
                campaignId = campaignId,
                languageCode = languageCode,
                countryCode = countryCode,
                artist = artist,
                preview = preview,
                delivery = delivery,
                sortCol = sortCol,
                sortOrder = sortOrder,
                rubricId = rubricId,
                itemsPerPage = itemsPerPage,
                children = children,
                page = page
            )
        }
        return null
    }
}

/**
 * Being top-level, this is read as ITEMS_PER_PAGE without going through GalaxyService. Its value
 * equals the 50 page-size default of several methods above.
 */
val ITEMS_PER_PAGE = 50
