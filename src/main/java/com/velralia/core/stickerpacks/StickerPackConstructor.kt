/*
 * Holds the editable state of a sticker pack under construction: its name, the chosen friend face,
 * the selected emojis keyed by id and a priority subset of them, each exposed as a flow for
 * observers. One of the three setStickerPack overloads seeds that state from a saved local pack, a
 * suggestion or an external pack. selectSticker then toggles single emojis under a cap of 30, and
 * createStickerPack validates and stores the result, deleting the local pack it was loaded from,
 * if any. Face changes run in a private IO scope, which also refetches the emoji sort order
 * whenever the myself/friend pair changes, and close cancels that scope.
 */
package com.velralia.core.stickerpacks

import android.text.Editable
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.network.RemoteDataFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.util.Locale

class StickerPackConstructor(

    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    repositoryRemoteConfig: RemoteConfigRepository,

    private val repositoryEmoji: EmojiRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiToSuggestion: EmojiSuggestionsRepository,
    repositoryString: StringRepository,
    private val remoteDataFetcher: RemoteDataFetcher,

    repositoryDefaultStickerPackName: DefaultStickerPackNameRepository

) : AutoCloseable {

    /**
     * Set only by the local overload and cleared once createStickerPack has deleted it, so only a
     * pack that was loaded and then saved gets removed.
     */
    private var stickerPackLocal: StickerPackLocal? = null

    private val faceFriendMutableStateFlow = MutableStateFlow<Face?>(null)

    private val faceFriend: Face?
        get() = faceFriendMutableStateFlow.value

    /**
     * A null friend face makes every setStickerPack overload drop friendmojis from the selection
     * it loads.
     */
    val faceFriendFlow = faceFriendMutableStateFlow as StateFlow<Face?>

    /**
     * Keyed by emoji id, so a toggle is one lookup and the same emoji can never be selected twice.
     */
    private val selectedEmojisMutableStateFlow =
        MutableStateFlow<Map<String, Emoji>>(emptyMap())

    private val selectedEmojis: Map<String, Emoji>
        get() = selectedEmojisMutableStateFlow.value

    val selectedEmojisFlow = selectedEmojisMutableStateFlow as StateFlow<Map<String, Emoji>>

    val selectedEmojisCountFlow: Flow<Int> =
        selectedEmojisFlow
            .map { it.size }

    val selectedEmojisCount: Int
        get() = selectedEmojisMutableStateFlow.value.size

    /**
     * Counts only entries flagged isFriendmoji; three selected emojis with one friendmoji give 1.
     */
    val selectedFriendmojisCountFlow: Flow<Int> =
        selectedEmojisFlow
            .map { emojis -> emojis.values.count { it.isFriendmoji } }

    /**
     * Always a subset of the main selection, because selectSticker removes ids from both maps and
     * only adds here while also adding to the main map.
     */
    private val selectedPriorityEmojisMutableStateFlow =
        MutableStateFlow<Map<String, Emoji>>(emptyMap())

    private val selectedPriorityEmojis: Map<String, Emoji>
        get() = selectedPriorityEmojisMutableStateFlow.value

    val selectedPriorityEmojisFlow: Flow<Map<String, Emoji>> =
        selectedPriorityEmojisMutableStateFlow

    /**
     * Has no replay, so an overflow signal sent while nothing is collecting is lost rather than
     * delivered later.
     */
    private val selectionOverflowMutableSharedFlow = MutableSharedFlow<Boolean>()
    val selectionOverflowFlow: Flow<Boolean> = selectionOverflowMutableSharedFlow

    /**
     * SupervisorJob keeps one failed child, such as a face selection, from cancelling the
     * sort-order collector.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The starting name comes from a random remote-config id; a null or blank resolved string
     * falls back to the default name repository.
     */
    private val stickerPackNameMutableStateFlow: MutableStateFlow<String> = MutableStateFlow(
        repositoryString
            .getString(repositoryRemoteConfig.getStickerPackNameIds().random())
            .run {
                if (this.isNullOrBlank())
                    repositoryDefaultStickerPackName.name
                else
                    this
            }
    )
    val stickerPackNameFlow: StateFlow<String> get() = stickerPackNameMutableStateFlow

    val stickerPackName: String
        get() =  stickerPackNameMutableStateFlow.value

    init {
        val myFacesFlow = repositoryFace.faceMyselfFlow
        val friendFacesFlow = faceFriendFlow.filterNotNull()

        // Refresh the emoji sort order whenever the myself/friend pair changes
        coroutineScope.launch {
            // combine emits nothing until both sources have a value, and the friend side skips
            // nulls, so no sort fetch happens before a friend face is set; collectLatest cancels a
            // running fetch when a different pair arrives.
            myFacesFlow.combine(friendFacesFlow) { myself, friend ->
                Pair(myself, friend)
            }
            .conflate()
            .distinctUntilChanged()
            .collectLatest { (myself, friend) ->
                if (myself.id != friend.id) {
                    // A failed fetch is only logged, so the collector keeps running for later
                    // pairs.
                    try {
                        remoteDataFetcher.fetchEmojiSort(Locale.getDefault(), myself, friend)
                    } catch (e: Throwable) {
                        Timber.e(e)
                    }
                }
            }
        }
    }

    /**
     * Records the pack so createStickerPack can delete it after saving its replacement.
     */
    suspend fun setStickerPack(stickerPackLocal: StickerPackLocal) {
        this.stickerPackLocal = stickerPackLocal

        stickerPackNameMutableStateFlow.value = stickerPackLocal.name

        val faceFriend = stickerPackLocal.faceFriend.also {
            faceFriendMutableStateFlow.value = it
        }

        // With no friend face stored on the pack, its friendmojis are dropped; every friendmoji
        // that remains starts out as a priority emoji.
        val emojis = repositoryStickerPackLocal.getEmojis(stickerPackLocal)
            .associateBy { it.id }
            .filterValues { !it.isFriendmoji || faceFriend != null }

        selectedEmojisMutableStateFlow.value = emojis
        selectedPriorityEmojisMutableStateFlow.value =
            emojis.filterValues { it.isFriendmoji }
    }

    suspend fun setStickerPack(stickerPackSuggestion: StickerPackSuggestion) {
        stickerPackNameMutableStateFlow.value =
            repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestion)

        // Without a myself face this returns early, after the name has already been replaced but
        // before the face and the emojis change.
        val myself = repositoryFace.getFaceMyself() ?: return
        val friend = repositoryFace.getSuggestionStickerPackFaceFriend().also {
            faceFriendMutableStateFlow.value = it
        }

        val emojis = repositoryEmojiToSuggestion.getMemojisAndFriendmojis(
            Locale.getDefault(), myself, friend, stickerPackSuggestion.suggestion
        )
            .associateBy { it.id }
            .filterValues { !it.isFriendmoji || friend != null }

        selectedEmojisMutableStateFlow.value = emojis
        selectedPriorityEmojisMutableStateFlow.value =
            emojis.filterValues { it.isFriendmoji }
    }

    /**
     * Keeps the current friend face and uses it to filter friendmojis.
     */
    suspend fun setStickerPack(stickerPack: StickerPackExternal) {
        stickerPackNameMutableStateFlow.value = stickerPack.name
        faceFriendMutableStateFlow.value = faceFriend

        val emojis = repositoryStickerPackExternal.getExternalStickers(stickerPack)
            .map {
                // Stickers whose emoji id has no match in the repository are dropped by the
                // following filterNotNull.
                repositoryEmoji.getEmojiWithId(it.emojiId.toString())
            }.filterNotNull()
            .associateBy { it.id }
            .filterValues { !it.isFriendmoji || faceFriend != null }

        selectedEmojisMutableStateFlow.value = emojis
        selectedPriorityEmojisMutableStateFlow.value =
            emojis.filterValues { it.isFriendmoji }
    }

    /**
     * Synchronized because each call copies both maps, edits them and writes them back, and two
     * concurrent toggles would otherwise lose one change. With 30 emojis selected, a new emoji is
     * refused and an overflow signal is sent, while deselecting still works.
     */
    @Synchronized
    fun selectSticker(sticker: Sticker, isPrioritySticker: Boolean) {
        val emojis = selectedEmojis.toMutableMap()
        val priorityEmojis = selectedPriorityEmojis.toMutableMap()
        val emoji = sticker.emoji

        if (emojis.containsKey(emoji.id)) {

            emojis.remove(emoji.id)
            priorityEmojis.remove(emoji.id)

        } else if (emojis.size < 30) {

            emojis[emoji.id] = emoji
            if (isPrioritySticker) priorityEmojis[emoji.id] = emoji

        } else {
            coroutineScope.launch {
                selectionOverflowMutableSharedFlow.emit(true)
            }
        }

        selectedEmojisMutableStateFlow.value = emojis
        selectedPriorityEmojisMutableStateFlow.value = priorityEmojis
    }

    /**
     * Only the size of the id set is checked: 2 ids or 31 ids throw the count exception, and 3 to
     * 30 pass.
     */
    suspend fun createStickerPack() {

        val emojiIds = selectedEmojisMutableStateFlow.value.values.map { it.id }.toSet()

        if (emojiIds.size < 3 || emojiIds.size > 30) {
            throw WrongStickersCountStickerPackConstructorException()
        }

        val name = stickerPackNameMutableStateFlow.value

        // Only an empty name is rejected here, so a whitespace-only name can still be saved.
        if (name.isEmpty()) {
            throw EmptyNameStickerPackConstructorException()
        }

        // The new pack is written before the old local pack is deleted, so an exception from this
        // call leaves the original in place.
        repositoryStickerPackLocal.createStickerPack(
            name, emojiIds, faceFriend
        )

        stickerPackLocal?.let {
            repositoryStickerPackLocal.deleteStickerPack(it)
            stickerPackLocal = null
        }
    }

    class StickerPackNameIsNullOrBlank : Exception()

    /**
     * Whitespace-only text passes, since only null or empty input throws.
     */
    @Throws(StickerPackNameIsNullOrBlank::class)
    fun setStickerPackName(stickerPackName: Editable?) {
        if (stickerPackName.isNullOrEmpty()) {
            throw StickerPackNameIsNullOrBlank()
        } else {
            stickerPackNameMutableStateFlow.value = stickerPackName.toString()
        }
    }

    /**
     * Compares against the first myself face emitted. If the chosen face equals it, the first
     * friend face from the repository is used instead, so myself and friend do not coincide.
     */
    fun selectFriendFace(face: Face?): Job = coroutineScope.launch {

        val faceMyself = repositoryFace.faceMyselfFlow.first()

        if (face != faceMyself) {
            faceFriendMutableStateFlow.value = face
        } else {
            replaceFriendFace()
        }
    }

    /**
     * Only corrects the friend face: if the new myself face has the friend's id, the friend is
     * replaced, and the myself face is not stored here.
     */
    fun selectMyselfFace(face: Face): Job = coroutineScope.launch {

        if (face.id == faceFriend?.id) replaceFriendFace()
    }

    /**
     * An empty friends list leaves the friend face null, which stops new pairs from reaching the
     * sort fetch and makes later loads drop friendmojis.
     */
    private suspend fun replaceFriendFace() {
        val firstFaceFriend = repositoryFace.facesFriendsFlow.first().firstOrNull()
        faceFriendMutableStateFlow.value = firstFaceFriend
    }

    /**
     * These types are private, so code outside the class can catch them only as Exception.
     */
    private open class StickerPackConstructorException : Exception()
    private class WrongStickersCountStickerPackConstructorException : StickerPackConstructorException()
    private class EmptyNameStickerPackConstructorException : StickerPackConstructorException()

    /**
     * After this, launches from selectFriendFace or selectMyselfFace return jobs that are already
     * cancelled and never run their body, and the sort-order collector stops.
     */
    override fun close() {
        coroutineScope.cancel()
    }
}
