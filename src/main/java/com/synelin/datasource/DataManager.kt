/*
 * Keeps app-wide caches of fetched media, items, rubrics and radios, plus the playback queue, in
 * one singleton. The caches are Compose snapshot maps and lists, so composables that read them see
 * writes made by other code. The *FromId lookups scan these caches in a fixed order and return the
 * first match; most of them block the caller while the scan runs on Dispatchers.IO. The queue part
 * keeps one ordered queue and one shuffled copy, and setPlayingQueue leaves each map with a single
 * entry keyed by the media that started playback. The next/previous helpers read that entry
 * through values.first() and return null or false when no queue exists.
 */
package com.synelin.datasource

import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.synelin.datasource.datamodels.GalaxyRubricPaginatedElementState
import com.synelin.datasource.datamodels.GalaxySeriesSeasonPaginatedElementState
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.ItemDTO
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RadioDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO.RubricModel
import com.synelin.datasource.datamodels.dto.TrackableEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object DataManager {

    val mutableMapOfRubricAndElements = mutableStateMapOf<Long, GalaxyRubricPaginatedElementState>()
    val mutableMapOfSeriesSeasonAndContents =
        mutableStateMapOf<Long, GalaxySeriesSeasonPaginatedElementState>()
    /**
     * Each cached list is paired with an observable Int state that other code updates; none of the
     * lookups here read that Int, only the list in second.
     */
    val mutableMapOfRubricAndContents =
        mutableStateMapOf<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()

    val mutableMapOfRubricAndItems =
        mutableStateMapOf<MediaRepresentable, SnapshotStateList<ItemDTO>>()
    val mutableMapOfRubricAndRubrics =
        mutableStateMapOf<RubricModel, Pair<MutableIntState, SnapshotStateList<RubricModel>>>()

    val mutableMapOfAlbumAndContents =
        mutableStateMapOf<MediaDTO, SnapshotStateList<MediaDTO>>()
    val mutableMapOfArtistAndContents =
        mutableStateMapOf<ItemDTO, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    val mutableMapOfArtistAndAlbums =
        mutableStateMapOf<ItemDTO, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    val mutableMapOfArtistAndVideos =
        mutableStateMapOf<ItemDTO, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    val mutableMapOfArtistAndRadios =
        mutableStateMapOf<ItemDTO, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    val mutableMapOfRelatedContents =
        mutableStateMapOf<MediaDTO, SnapshotStateList<MediaDTO>>()

    /**
     * Radio data sits in a MutableState per key, so replacing the RadioDTO notifies observers
     * without changing the map itself; radioFromId unwraps .value.
     */
    val mutableMapOfRadioContents = mutableStateMapOf<MediaRepresentable, MutableState<RadioDTO>>()

    val mutableArtistList = mutableStateListOf<ItemDTO>()

    /**
     * The track list is stored under the media that started playback and may be null.
     * setPlayingQueue clears the map before storing, so the queue helpers can read it with
     * values.first().
     */
    val mutableMediaPlayingQueue =
        mutableStateMapOf<MediaRepresentable, SnapshotStateList<MediaRepresentable>?>()
    /**
     * A shuffled copy of the same queue under the same key, rebuilt by resetShuffleQueue and
     * reordered by prepareShuffleQueue.
     */
    val mutableMediaShuffledPlayingQueue = mutableStateMapOf<MediaRepresentable, SnapshotStateList<MediaRepresentable>?>()

    /**
     * Only the list half of each pair is searched by the lookups here; trackEntityById also
     * compares the rubric key.
     */
    val mutableMapOfRubricAndSlideshowList = mutableStateMapOf<RubricModel, Pair<String, SnapshotStateList<MediaRepresentable>>>()
    /**
     * The current track; nextPlaylistModel finds it in the queue by id, and the other queue
     * helpers find it by equality.
     */
    val nowPlayingMedia = mutableStateOf<MediaRepresentable?>(null)
    /**
     * Chooses which queue the navigation helpers read: the shuffled one when true.
     */
    val isShuffleEnabled = mutableStateOf(false)

    fun modelFromId(id: String): MediaDTO? = runBlocking {
        // runBlocking holds the calling thread until this IO search ends, so a call from the main
        // thread blocks it for the whole scan.
        val deferred = async(Dispatchers.IO) {
            // Sources are scanned in this order and the first match wins. Matching compares
            // contentId as text, so the id "42" matches contentId 42. The artist video lists are
            // searched only by videoFromId.
            mutableMapOfRubricAndContents.values.forEach {
                it.second?.forEach {
                    if (it.contentId.toString() == id) {
                        // forEach is inline, so this labelled return leaves the whole async block
                        // and not just the lambda.
                        return@async it
                    }
                }
            }

            mutableMapOfRelatedContents.values.forEach {
                it?.forEach {
                    if (it.contentId.toString() == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfAlbumAndContents.values.forEach {
                it?.forEach {
                    if (it.contentId.toString() == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfArtistAndContents.values.forEach {
                it.second?.forEach {
                    if (it.contentId.toString() == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfArtistAndAlbums.values.forEach {
                it.second?.forEach {
                    if (it.contentId.toString() == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfArtistAndRadios.values.forEach {
                it.second?.forEach {
                    if (it.contentId.toString() == id) {
                        return@async it
                    }
                }
            }

            // Reached only when no scanned list holds the id.
            return@async null
        }

        return@runBlocking deferred.await()

    }

    /**
     * Matches on id, not contentId, searching sub-rubric lists, then rubric item lists, then
     * slideshow lists; map keys are never compared.
     */
    fun rubricFromId(id: String): MediaRepresentable? = runBlocking {
        return@runBlocking async(Dispatchers.IO) {
            mutableMapOfRubricAndRubrics.values.forEach {
                it?.second?.forEach {
                    if (it.id == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfRubricAndItems.values.forEach {
                it?.forEach {
                    if (it.id == id) {
                        return@async it
                    }
                }
            }

            mutableMapOfRubricAndSlideshowList.values.forEach {
                it.second?.forEach {
                    if (it.id == id) {
                        return@async it
                    }
                }
            }

            return@async null
        }.await()
    }

    /**
     * Runs on the calling thread, without runBlocking. Unlike the other lookups it compares keys
     * as well as list entries, except where only values (related contents, artist radios) or only
     * keys (radio contents) are checked. Each hit is cast with as, so a matching object that is
     * not a TrackableEntity throws ClassCastException rather than being skipped.
     */
    fun trackEntityById(id: String): TrackableEntity? {
        // Slideshow data is checked first, so an id held in several caches resolves to the
        // slideshow rubric or entry.
        mutableMapOfRubricAndSlideshowList.entries.forEach { (key, pair) ->
            if (key.id == id) return key as TrackableEntity
            pair.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfArtistAndAlbums.entries.forEach { (key, pair) ->
            if (key.id == id) return key as TrackableEntity
            pair.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfArtistAndVideos.entries.forEach { (key, pair) ->
            if (key.id == id) return key as TrackableEntity
            pair.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        // Artist keys are not compared in this loop; only the radio lists are.
        mutableMapOfArtistAndRadios.entries.forEach { (_, pair) ->
            pair.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfArtistAndContents.entries.forEach { (key, pair) ->
            if (key.id == id) return key as TrackableEntity
            pair.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfAlbumAndContents.entries.forEach { (key, list) ->
            if (key.id == id) return key as TrackableEntity
            list?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfRadioContents.entries.forEach { (key, _) ->
            if (key.id == id) return key as TrackableEntity
        }

        mutableMapOfRelatedContents.entries.forEach { (_, list) ->
            list?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfRubricAndContents.entries.forEach { (key, value) ->
            if (key.id == id) return key as TrackableEntity
            value.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfRubricAndRubrics.entries.forEach { (key, pair) ->
            if (key.id == id) return key as TrackableEntity
            pair?.second?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        mutableMapOfRubricAndItems.entries.forEach { (key, list) ->
            if (key.id == id) return key as TrackableEntity
            list?.forEach { if (it.id == id) return it as TrackableEntity }
        }

        return null
    }

    /**
     * Compares the radio map's keys by id, not contentId, on Dispatchers.IO while runBlocking
     * holds the caller.
     */
    fun radioFromId(id: String): RadioDTO? = runBlocking {
        val deferred = async(Dispatchers.IO) {
            // looks for the key whose id is the same id as the one we are looking for
            val foundRadio = mutableMapOfRadioContents.keys.firstOrNull {
                it.id == id
            }
            // if found, it returns the associated RadioDTO
            return@async foundRadio?.let {
                mutableMapOfRadioContents[it]?.value
            }
        }
        return@runBlocking deferred.await()
    }

    fun videoFromId(id: String): MediaDTO? = runBlocking {
        val deferred = async(Dispatchers.IO) {
            // looks for the video whose content id is the same id as the one we are looking for
            val foundVideo = mutableMapOfArtistAndVideos.values.firstNotNullOfOrNull {
                // firstNotNullOfOrNull stops at the first artist whose video list has a contentId
                // match. A null list or no match gives null, and the scan moves on to the next
                // artist.
                it.second?.find { videoDTO -> videoDTO.contentId.toString() == id }
            }
            // if found, it returns the matching video
            return@async foundVideo
        }
        return@runBlocking deferred.await()
    }

    /**
     * Checks rubric item lists before the artist list, so an item held in both comes from a rubric
     * list. Matching is on id.
     */
    fun itemFromId(id: String): ItemDTO? = runBlocking {
        val deferred = async(Dispatchers.IO) {

            mutableMapOfRubricAndItems.values.forEach { list ->
                    list?.forEach {
                        if (it.id == id) {
                            return@async it
                        }
                    }
                }

            mutableArtistList.forEach {
                if (it.id == id) {
                    return@async it
                }
            }
            return@async null
        }

        return@runBlocking deferred.await()
    }

    /**
     * A null media leaves both queues and the shuffle flag untouched. Otherwise the old queue is
     * dropped, trackList is stored under media, shuffle is forced off and a new shuffled copy is
     * built. The queue must be stored before resetShuffleQueue runs, because that method reads its
     * first entry.
     */
    fun setPlayingQueue(media: MediaRepresentable?, trackList: SnapshotStateList<MediaRepresentable>?) {
        media?.let { mNotNullModel ->
            mutableMediaPlayingQueue.clear()
            if (mutableMediaPlayingQueue[mNotNullModel] == null) {
                mutableMediaPlayingQueue[mNotNullModel] = trackList
            }
            // Forcing false runs prepareShuffleQueue on the old shuffled queue, which
            // resetShuffleQueue then discards.
            toggleShuffle(false)
            resetShuffleQueue()
        }
    }

    /**
     * clear() returns Unit, so run only makes the rebuild happen after the clear. The map is then
     * empty, so getOrPut always computes a value: a newly shuffled list of the same tracks, or
     * null when the track list is null. An empty playing queue makes first() throw
     * NoSuchElementException.
     */
    private fun resetShuffleQueue(): SnapshotStateList<MediaRepresentable>? = mutableMediaShuffledPlayingQueue.clear().run {
        mutableMediaShuffledPlayingQueue.getOrPut(mutableMediaPlayingQueue.entries.first().key) {
            mutableMediaPlayingQueue.entries.first().value?.shuffled()?.toMutableStateList()
        }
    }

    /**
     * Finds the current track by id in the active queue and returns the entry after it. With [A,
     * B, C] and B playing, index 1 gives 2 < 3 and C is returned. With C playing, 3 < 3 fails and
     * the result is null. A missing track gives index -1 and also null.
     */
    fun nextPlaylistModel(): MediaRepresentable? {
        Log.d("DataManager", "nextPlaylistModel")
        try {
            if (isShuffleEnabled.value) {

                val listToUse = mutableMediaShuffledPlayingQueue.values.first()
                val indexPlaying = listToUse?.indexOfFirst {
                    nowPlayingMedia.value?.id == it.id
                } ?: -1
                // Elvis binds tighter than <, so a null list is compared against -1 and the test
                // fails.
                return if (indexPlaying >= 0 && indexPlaying + 1 < mutableMediaShuffledPlayingQueue.values.first()?.size ?: -1) {
                    mutableMediaShuffledPlayingQueue.values.first()?.get(indexPlaying + 1)
                } else {
                    null
                }
            } else {

                val listToUse = mutableMediaPlayingQueue.values.first()
                val indexPlaying = listToUse?.indexOfFirst {
                    nowPlayingMedia.value?.id == it.id
                } ?: -1
                return if (indexPlaying >= 0 && indexPlaying + 1 < mutableMediaPlayingQueue.values.first()?.size ?: -1) {
                    mutableMediaPlayingQueue.values.first()?.get(indexPlaying + 1)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // values.first() on an empty queue map throws NoSuchElementException, which lands here
            // as no next track.
            return null
        }
    }

    /**
     * Finds the current track by equality, not id, and reads the entry before it. With [A, B, C]
     * and C playing it returns B. With A playing, get(-1) throws and the catch returns null; a
     * track missing from the queue (index -2) ends the same way.
     */
    fun prevPlaylistModel(): MediaRepresentable? {
        Log.d("DataManager", "prevPlaylistModel")
        try {
            if (isShuffleEnabled.value) {
                return mutableMediaShuffledPlayingQueue.values.first()
                    ?.get(
                        mutableMediaShuffledPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                            ?.minus(1) ?: 0
                    )
            } else {
                return mutableMediaPlayingQueue.values.first()?.get(
                    mutableMediaPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                        ?.minus(1) ?: 0
                )
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Works like nextPlaylistModel but matches by equality and uses getOrNull instead of a bounds
     * test. With [A, B, C] and B playing, getOrNull(2) is C and the result is true; with C
     * playing, getOrNull(3) is null and the result is false.
     */
    fun playingItemHasNext(): Boolean {
        if(isShuffleEnabled.value) {
            try {
                // If the playing media is missing, indexOf gives -1 and the lookup uses index -1,
                // so there is no next track.
                return nowPlayingMedia.value != null && mutableMediaShuffledPlayingQueue.values.first()?.getOrNull(
                    mutableMediaShuffledPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                            ?.takeIf { it >= 0 }?.plus(1)
                        ?: -1
                ) != null
            } catch (e: Exception) {
                // An empty queue map makes first() throw, which is reported as no next track.
                return false
            }
        } else {
            try {
                return nowPlayingMedia.value != null && mutableMediaPlayingQueue.values.first()?.getOrNull(
                    mutableMediaPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                        ?.takeIf { it >= 0 }?.plus(1)
                        ?: -1
                ) != null
            } catch (e: Exception) {
                return false
            }
        }
    }

    /**
     * The index before the playing track is probed with getOrNull. The first track gives -1 and a
     * missing track gives -2; both return null, so both report false. The fallback 0 applies only
     * when the list is null, and then getOrNull is never reached.
     */
    fun playingItemHasPrev(): Boolean {
        if(isShuffleEnabled.value) {
            try {
                return nowPlayingMedia.value != null && mutableMediaShuffledPlayingQueue.values.first()?.getOrNull(
                    mutableMediaShuffledPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                        ?.minus(1) ?: 0
                ) != null
            } catch (e: Exception) {
                return false
            }
        } else {
            try {
                return nowPlayingMedia.value != null && mutableMediaPlayingQueue.values.first()?.getOrNull(
                    mutableMediaPlayingQueue.values.first()?.indexOf(nowPlayingMedia.value)
                        ?.minus(1) ?: 0
                ) != null
            } catch (e: Exception) {
                return false
            }
        }
    }

    /**
     * With a forced value the flag is set and the method returns without flipping. Forcing false
     * also runs the reordering; forcing true does not. Without a forced value the flag flips, and
     * when it was off, prepareShuffleQueue first moves the playing track to the head of the
     * shuffled queue. Example: shuffled [C, A, B], A playing, shuffle off. After the call the
     * queue is [A, C, B], shuffle is on, and the next track is C.
     */
    fun toggleShuffle(forcedValue: Boolean? = null) {
        forcedValue?.let {
            isShuffleEnabled.value = it
        }
        if (!isShuffleEnabled.value) {
            prepareShuffleQueue()
        }
        if(forcedValue != null) {
            return
        }
        isShuffleEnabled.value = isShuffleEnabled.value.not()
    }

    /**
     * Reorders the shuffled list in place, so observers of that list see the change. If the
     * playing track is absent, remove does nothing, but the track is still inserted at index 0 and
     * the list grows by one. With nothing playing, the list is left as it is.
     */
    private fun prepareShuffleQueue() {
        if (mutableMediaShuffledPlayingQueue.isNotEmpty()) {
            // moves the playing media to the head of the shuffled queue
            mutableMediaShuffledPlayingQueue.values.first()?.let { nonNullModel ->
                nowPlayingMedia.value?.let {
                    nonNullModel.remove(it)
                    nonNullModel.add(0, it)
                }
            }
        }
    }

    /**
     * Unlike the navigation helpers this has no catch. An empty queue map or an empty track list
     * makes first() throw NoSuchElementException, while a null track list returns null.
     */
    fun getFirstTrackToPlay(): MediaRepresentable? {
        return if(isShuffleEnabled.value) {
            mutableMediaShuffledPlayingQueue.values.first()?.first()
        } else {
            mutableMediaPlayingQueue.values.first()?.first()
        }
    }

    /**
     * Compares positions in the unshuffled queue by equality, even while shuffle is on.
     */
    fun isAlreadyPlayed(media: MediaRepresentable): Boolean {
        // Guards values.first(), which would throw on an empty map.
        if(mutableMediaPlayingQueue.isEmpty()) return false
        // When the playing track is not in the queue this is -1, so no position lies below it and
        // every call returns false.
        val nowPlayingIdx = mutableMediaPlayingQueue.values.first()?.indexOfFirst { it == nowPlayingMedia.value }
        val mediaPosition = mutableMediaPlayingQueue.values.first()?.indexOfFirst { it == media }
        // Elvis binds tighter than <, so this compares (mediaPosition ?: 0) with (nowPlayingIdx ?:
        // 0). With the playing media at 3 and media at 1, the result is true. A media absent from
        // the queue gives -1, so it never counts as played.
        return (mediaPosition ?: -1) >= 0 && mediaPosition ?: 0 < nowPlayingIdx ?: 0
    }

}
