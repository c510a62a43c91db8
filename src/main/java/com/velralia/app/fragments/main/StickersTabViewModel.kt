/*
 * Builds the page list for a stickers keyboard tab and keeps it, the story stickers and the set of
 * selected sticker IDs current through LiveData. onCreate must run first: it stores the operation
 * mode that the lazy pack-constructor fields and the animated-sticker filter read, then starts
 * three collectors on a private IO scope. Each change to the category or emoji tables, the user's
 * or friend's face, or the pack's priority selections rebuilds the whole tab through
 * createStickersTabData. In SHARE mode the pack-constructor flows fall back to an empty list and a
 * null friend. onCleared cancels the scope, stopping every collector.
 */
package com.velralia.app.fragments.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPageCategory
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StoryRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * The repositories are queried on each rebuild rather than cached, so the pages reflect the tables
 * at the moment a rebuild runs.
 */
class StickersTabViewModel constructor(
    context: Context,
    private val profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositoryEmoji: EmojiRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val repositoryString: StringRepository,
    private val repositoryStory: StoryRepository,
    private val repositoryBilling: BillingRepository,
    stickerPackConstructorInput: StickerPackConstructor
) : ViewModel() {

    /**
     * Lazy so that operationMode is read on first access, which happens inside onCreate after the
     * mode is set; outside SELECT mode there is no constructor and every pack-related flow falls
     * back to a default.
     */
    private val stickerPackConstructor by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) {
            stickerPackConstructorInput
        } else {
            null
        }
    }

    /**
     * In SHARE mode the list is returned unchanged; in SELECT mode animated stickers are dropped,
     * e.g. [a (animated), b] becomes [b].
     */
    private val filterAnimatedStickersIfSelecting = { stickers: List<Sticker> ->
        when (operationMode) {
            StickerClickOperationMode.SHARE -> stickers
            StickerClickOperationMode.SELECT -> stickers.filter {
                !it.emoji.isAnimated
            }
        }
    }

    /**
     * Asks the billing repository on every read; nothing is cached here.
     */
    val purchaseStatus: ExtendedPurchaseStatus
        get() =  repositoryBilling.getPremiumExtendedStatus()

    /**
     * Read on each access, so a rebuild after the default locale changes uses the new locale.
     */
    private val locale: Locale
        get() = Locale.getDefault()

    /**
     * Set only by onCreate; reading it earlier, even through the lazy fields or the filter, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var operationMode: StickerClickOperationMode

    /**
     * Resolved once at construction and used only when the string repository returns null for the
     * matching key.
     */
    private val keyboardSectionTitlePopular: String =
        context.getString(R.string.keyboard_section_title_popular)

    private val keyboardSectionTitleRecent: String =
        context.getString(R.string.keyboard_section_title_recent)

    // Returns set of Emoji IDs that are currently selected
    private val selectedStickerIdsMutableLive = MutableLiveData<Set<String>>()
    val selectedStickerIdsLive: LiveData<Set<String>> = selectedStickerIdsMutableLive

    // Tab data
    private val stickersTabDataLiveMutable = MutableLiveData<StickersTabData>()
    val stickersTabDataLive: LiveData<StickersTabData> = stickersTabDataLiveMutable

    // Stories data
    private val storiesDataLiveMutable = MutableLiveData<List<Sticker>>()
    val storiesDataLive: LiveData<List<Sticker>> = storiesDataLiveMutable

    /**
     * Only the values of the priority map are used, in the map's iteration order; outside SELECT
     * mode a single empty list is emitted so the combine below still fires.
     */
    private val selectedForStickerPackSpecialStickersFlow by lazy {
        stickerPackConstructor?.selectedPriorityEmojisFlow?.map { map ->
            map.values.toList()
        } ?: flowOf(emptyList())
    }

    /**
     * flowOf(null) lets the combine emit once with no friend face when there is no pack
     * constructor.
     */
    private val faceFriendFlow by lazy {
        stickerPackConstructor?.faceFriendFlow ?: flowOf(null)
    }

    /**
     * SupervisorJob keeps one failing collector from cancelling the others; because collection
     * runs on IO, results are posted with postValue.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun onCreate(
        operationMode: StickerClickOperationMode
    ) {
        // Must come before the lazy fields are first touched below, since their initializers read
        // this mode.
        this.operationMode = operationMode

        // Init tab data live data
        val categoriesAndStickersUpdatedFlow = repositoryCategory.tableUpdateTimeFlow
            .combine(repositoryEmoji.tableUpdateTimeFlow) { categoriesUpdateTime, emojisUpdateTime ->
                categoriesUpdateTime to emojisUpdateTime
            }

        // Emits a new pair whenever either the user's face or the friend's face changes.
        val faceMyselfWithFriendFlow = repositoryFace.faceMyselfFlow
            .combine(faceFriendFlow) { faceMyself, faceFriend ->
                faceMyself to faceFriend
            }
        // transformLatest restarts the inner combine on each table-update pair, cancelling any
        // rebuild in progress, so the tab reloads from the repositories even when faces and
        // selections are unchanged. debounce waits 100 ms after the latest result before passing
        // it on, so bursts of table and face updates produce one post.
        coroutineScope.launch {
            categoriesAndStickersUpdatedFlow
                .transformLatest {
                    emitAll(faceMyselfWithFriendFlow.combine(
                        selectedForStickerPackSpecialStickersFlow
                    ) { (faceMyself: Face, faceFriend: Face?), selectedForStickerPackSpecialEmojis: List<Emoji> ->
                        combineToStickersTabData(faceMyself, faceFriend, selectedForStickerPackSpecialEmojis)
                    })
                }
                .debounce(100L)
                .conflate()
                .collectLatest { data ->
                    stickersTabDataLiveMutable.postValue(data)
                }
        }

        // Init stories data live
        val faceMyselfFlow = repositoryFace.faceMyselfFlow
        // Every story becomes a sticker rendered with the user's own face and no friend face.
        val storiesAndFaceMyselfFlow = faceMyselfFlow.combine(repositoryStory.storiesFlow) { faceMyself, stories ->
            stories.map { story ->
                StickerData(faceMyself, null, story as Emoji, locale)
            }
        }
        coroutineScope.launch {
            // distinctUntilChanged skips posting a list that equals the previous one.
            storiesAndFaceMyselfFlow
                .conflate()
                .distinctUntilChanged()
                .collectLatest { stories ->
                    storiesDataLiveMutable.postValue(stories)
                }
        }

        // Init selected sticker ids live data
        stickerPackConstructor?.let { packConstructor ->
            coroutineScope.launch {
                // Runs only in SELECT mode; the map keys are emoji IDs, and only the key set is
                // exposed.
                packConstructor.selectedEmojisFlow.collect { ids ->
                    // Post keys to live data - key is id of emoji
                    selectedStickerIdsMutableLive.postValue(ids.keys)
                }
            }
        }
    }

    /**
     * Called from the combine lambda for each emission; it only forwards to createStickersTabData.
     */
    suspend fun combineToStickersTabData(
        faceMyself: Face,
        faceFriend: Face?,
        selectedForStickerPackSpecialEmojis: List<Emoji>,
    ): StickersTabData {
        return createStickersTabData(faceMyself, faceFriend, selectedForStickerPackSpecialEmojis)
    }

    suspend fun createStickersTabData(
        faceMyself: Face,
        faceFriend: Face?,
        selectedForStickerPackSpecialEmojis: List<Emoji>,
    ): StickersTabData {
        // The order of categories from remote config fixes the order of category pages.
        val categoryIds = remoteConfigRepository.getMainScreenCategories()
            .map { category ->
                category.id
            }
        // One lookup per ID, null where the category cannot be found for the locale.
        val categoryLookups = categoryIds
            .map { id ->
                repositoryCategory.getCategoryWithId(id, locale)
            }
        // Dropping the nulls here and filtering the ID list the same way keeps the two aligned:
        // for IDs [a, b, c] with b missing, categories is [A, C] and stickers are requested for
        // [a, c], so the category loop reads the nested result by the same index.
        val categories = categoryLookups
            .filterNotNull()

        // Obtaining all stickers in categories
        val stickersNestedByCategories = repositoryEmoji.getStickersWithCategoryIds(
            locale,
            faceMyself,
            null,
            categoryIds.filterIndexed { index, _ -> categoryLookups[index] != null }
        )

        // Typed as Any because the list mixes search, recent, popular and category page classes.
        val tabPages: MutableList<Any> = mutableListOf()

        // Add search page
        tabPages.add(StickersTabPageSearch())

        // Recent emojis
        val recentEmojis =
            repositoryEmoji.getRecentStickers(locale, faceMyself).map { stickerCommon ->
                StickerData(faceMyself, null, stickerCommon, locale)
            }.let { stickers ->
                filterAnimatedStickersIfSelecting(stickers)
            }
        // The recent page is left out entirely when there are no recent stickers after filtering.
        if (recentEmojis.size > 0) {
            tabPages.add(
                StickersTabPageRecent(
                    repositoryString.getString("category_name_recent")
                        ?: keyboardSectionTitleRecent,
                    recentEmojis
                )
            )
        }

        // Popular stickers (Emojis for sticker pack + memojis not included yet in special list)
        val idsOfSpecialEmojis = mutableSetOf<String>()
        // A friendmoji is skipped while no friend face is set; the IDs of the stickers that are
        // kept are gathered for the memoji deduplication below. These selections do not pass
        // through the animated filter.
        val specialStickers = selectedForStickerPackSpecialEmojis
            .mapNotNull { emoji ->
                when (emoji.isFriendmoji) {
                    true -> {
                        // If emoji is from friendmoji but friend is not set, we just skip it
                        faceFriend?.let {
                            StickerData(faceMyself, faceFriend, emoji, locale)
                        }
                    }
                    false -> {
                        StickerData(faceMyself, null, emoji, locale)
                    }
                }
            }.also { emojis ->
                idsOfSpecialEmojis.addAll(emojis.map { it.emoji.id }.toSet())
            }

        // Memojis are filtered for animation, then any ID already among the special stickers is
        // removed; with special IDs {x} and memojis [x, y], only y remains.
        val memojis = repositoryEmoji.getMemojiStickers(locale, faceMyself)
            .map { stickerCommon ->
                StickerData(faceMyself, null, stickerCommon, locale)
            }
            .let { stickers ->
                // If in sticker pack, then we must remove animated stickers
                filterAnimatedStickersIfSelecting(stickers)
            }
            // Let's remove from list of [memojis] Emojis that appears in list of special emojis
            .filter { sticker ->
                sticker.emoji.id !in idsOfSpecialEmojis
            }

        // Special stickers come first, followed by the remaining memojis.
        val popularSlice = specialStickers + memojis
        // The popular page is added even when the slice is empty.
        tabPages.add(
            StickersTabPagePopular(
                repositoryString.getString("category_name_popular")
                    ?: keyboardSectionTitlePopular,
                popularSlice
            )
        )

        // Other categories
        if (profileStorage.faceStyle == FaceStyle.KENGA) {
            // Category pages are built only for the KENGA face style; other styles get only the
            // search, recent and popular pages.
            categories.forEachIndexed { index, category ->
                val stickerCategoryTitle =
                    repositoryString.getString("category_name_" + category.id)
                        ?: category.name
                val stickersOfEmoji = stickersNestedByCategories[index]
                // A category with no stickers still gets a page, filled with the popular slice
                // instead.
                if (stickersOfEmoji.size > 0) {
                    tabPages.add(
                        StickersTabPageCategory(
                            category.id,
                            stickerCategoryTitle,
                            stickersOfEmoji
                                .map { emoji -> StickerData(faceMyself, null, emoji, locale) }
                                .let { stickers ->
                                    // If in sticker pack, then we must remove animated stickers
                                    filterAnimatedStickersIfSelecting(stickers)
                                }
                        )
                    )
                } else {
                    /*
                        * Category has no emojis, but it MUST BE SHOWED ANYHOW
                        * */
                    tabPages.add(
                        StickersTabPageCategory(
                            category.id,
                            stickerCategoryTitle,
                            popularSlice  // popular emojis
                        )
                    )
                }
            }
        }

        // Pages are in insertion order: search, recent if any, popular, then categories.
        return StickersTabData(tabPages)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops all three collectors started in onCreate.
        coroutineScope.cancel()
    }

}
