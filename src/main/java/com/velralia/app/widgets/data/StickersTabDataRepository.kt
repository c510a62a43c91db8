/*
 * Builds the page list for a stickers keyboard tab as a shared flow, with one cached flow per
 * sticker click mode. Categories for the profile's face style, the faces, the non-null locale, the
 * emoji table update time and, in SELECT mode, the emojis picked in the sticker pack constructor
 * are combined. Each time any of them changes, createStickersTabData rebuilds the search, recent,
 * popular and per-category pages. Every flow is shared in one background scope with replay 1, so a
 * new collector gets the latest data at once.
 */
package com.velralia.app.widgets.data

import com.velralia.app.widgets.R
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import java.util.Locale

class StickersTabDataRepository(
    private val repositoryString: StringRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryEmojiSuggestion: EmojiSuggestionsRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryLocale: LocaleRepository,
    profileStorage: ProfileStorage,
    private val stickerPackConstructor: StickerPackConstructor,
) {
    /**
     * The scope hosts every shared flow here. SupervisorJob keeps a failure in one sharing
     * coroutine from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * flatMapLatest cancels the category flow of the previous face style whenever the style
     * changes. Lazily starts sharing on the first collector and then keeps running in the scope.
     * Replay 1 hands late collectors the last category list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val categoriesInfosFlow = profileStorage.faceStyleFlow
        .flatMapLatest { faceStyle ->
            getCategoriesInfosFlow(faceStyle)
        }
        .conflate()
        .distinctUntilChanged()
        .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    /**
     * Holds at most one tab data flow per click mode, so every caller of a mode shares the same
     * upstream work.
     */
    private val stickersTabDataFlowCache = mutableMapOf<StickerClickOperationMode, Flow<StickersTabData>>()

    /**
     * getOrPut builds the flow only on the first call for a mode. A later call with the same mode
     * returns that cached flow, and its ignoreSuggestion is not used.
     */
    fun getStickersTabDataFlow(
        operationMode: StickerClickOperationMode,
        ignoreSuggestion: String? = null
    ): Flow<StickersTabData> =
        stickersTabDataFlowCache.getOrPut(operationMode) {
            createStickersTabDataFlow(operationMode, ignoreSuggestion)
        }

    /**
     * combine emits nothing until all five sources have emitted once. After that, any change in
     * one source rebuilds the whole tab. The table update time is ignored and only triggers a
     * rebuild. Eagerly starts collecting as soon as the flow is created.
     */
    private fun createStickersTabDataFlow(
        operationMode: StickerClickOperationMode,
        ignoreSuggestion: String?
    ): Flow<StickersTabData> =
        combine(
            categoriesInfosFlow,
            createSelectedForStickerPackSpecialEmojisFlow(operationMode),
            getFacesFlow(operationMode),
            repositoryLocale.localeFlow.filterNotNull(),
            repositoryEmoji.tableUpdateTimeFlow
        ) { categoriesInfos, selectedForStickerPackSpecialEmojis, (faceMyself, faceFriend), locale, _ ->
            createStickersTabData(
                operationMode,
                categoriesInfos,
                faceMyself,
                faceFriend,
                locale,
                selectedForStickerPackSpecialEmojis,
                ignoreSuggestion
            )
        }
            .conflate()
            .distinctUntilChanged()
            .shareIn(coroutineScope, started = SharingStarted.Eagerly, replay = 1)

    /**
     * Pages are added in a fixed order: search, then recent if non-empty, then popular, then one
     * page for each category in the order of categoryInfos.
     */
    private suspend fun createStickersTabData(
        operationMode: StickerClickOperationMode,
        categoryInfos: List<CategoryInfo>,
        faceMyself: Face,
        faceFriend: Face?,
        locale: Locale,
        selectedForStickerPackSpecialEmojis: List<Emoji>,
        ignoreSuggestion: String?
    ): StickersTabData {
        // When a suggestion text is given, the ids of the memojis and friendmojis suggested for it
        // are removed from the recent, repository popular and category stickers. The special
        // stickers are not filtered. The current locale value is preferred over the combined one.
        // A null suggestion gives an empty set, so nothing is filtered.
        val ignoreEmojisIds = ignoreSuggestion?.let {
            repositoryEmojiSuggestion.getMemojisAndFriendmojis(
                repositoryLocale.localeFlow.value ?: locale,
                faceMyself,
                faceFriend,
                ignoreSuggestion
            ).map { it.id }.toSet()
        }.orEmpty()

        val tabPages = mutableListOf<StickersTabPage>()
        tabPages += StickersTabPageSearch()

        // Recent stickers use only the user's own face. In SELECT mode, animated emojis are
        // dropped before ignored ids are removed.
        val recentEmojis = filterOutIgnoredEmojis(
            filterAnimatedStickersIfSelecting(
                operationMode,
                repositoryEmoji.getEmojisRecent(locale, faceMyself).map { emoji ->
                    StickerData(faceMyself, null, emoji, locale)
                }
            ),
            ignoreEmojisIds
        )

        // The recent page is left out when no recent sticker remains after filtering.
        if (recentEmojis.isNotEmpty()) {
            tabPages += StickersTabPageRecent(
                caption = repositoryString.getString("category_name_recent") ?: repositoryString.getString(
                    R.string.keyboard_section_title_recent
                ),
                recentEmojis
            )
        }

        // Friendmojis are only kept when a friend face is available.
        val specialStickers = selectedForStickerPackSpecialEmojis.mapNotNull { emoji ->
            if (emoji.isFriendmoji && faceFriend != null) {
                // A friendmoji gets both faces, so in SHARE mode, where the friend face is null,
                // any friendmoji is skipped.
                StickerData(faceMyself, faceFriend, emoji, locale)
            } else if (!emoji.isFriendmoji) {
                StickerData(faceMyself, null, emoji, locale)
            } else {
                null
            }
        }
        // These ids remove duplicates from the repository popular list, so each special emoji
        // appears once, at the front.
        val specialEmojisIds = specialStickers.map { it.emoji.id }.toSet()

        val popularActualEmojis = filterOutIgnoredEmojis(
            filterAnimatedStickersIfSelecting(
                operationMode,
                repositoryEmoji.getEmojis(locale, faceMyself).map { emoji ->
                    StickerData(faceMyself, null, emoji, locale)
                }
            ).filterNot {
                specialEmojisIds.contains(it.emoji.id)
            },
            ignoreEmojisIds
        )

        // Example: special stickers [A, B] and repository popular [B, C, D] after filtering give
        // [A, B, C, D]. The special part skips the animated and ignore filters.
        val popularEmojis = (specialStickers + popularActualEmojis)

        tabPages += StickersTabPagePopular(
            caption = repositoryString.getString("category_name_popular")
                ?: repositoryString.getString(R.string.keyboard_section_title_popular),
            stickers = popularEmojis
        )

        // Order of returned lists is the same as order of input categoriesIds
        val categoriesIds = categoryInfos.map { it.categoryId }
        // Returns one list per category id, read below by the same index as categoryInfos.
        val actualCategoriesEmojisList = repositoryEmoji.getEmojisWithCategoryIds(
            locale,
            faceMyself,
            faceFriend,
            categoriesIds
        )

        // Category pages drop friendmojis and use only the user's own face, unlike the popular
        // page.
        categoryInfos.forEachIndexed { index, categoryInfo ->
            val actualCategoriesEmojis = actualCategoriesEmojisList[index]
            // The emptiness check runs on the unfiltered list. So a category whose emojis are all
            // animated in SELECT mode gets an empty page instead of the popular fallback.
            if (actualCategoriesEmojis.isNotEmpty()) {
                tabPages += StickersTabPageCategory(
                    categoryId = categoryInfo.categoryId,
                    categoryName = categoryInfo.categoryName,
                    stickers = filterOutIgnoredEmojis(
                        filterAnimatedStickersIfSelecting(
                            operationMode,
                            actualCategoriesEmojis.filter { !it.isFriendmoji }
                                .map { emoji ->
                                    StickerData(
                                        faceMyself,
                                        null,
                                        emoji,
                                        locale
                                    )
                                }
                        ),
                        ignoreEmojisIds
                    )
                )
            } else {
                // Empty categories fall back to the popular stickers.
                tabPages += StickersTabPageCategory(
                    categoryId = categoryInfo.categoryId,
                    categoryName = categoryInfo.categoryName,
                    stickers = popularEmojis
                )
            }
        }

        return StickersTabData(tabPages)
    }

    /**
     * An empty id set returns the input list itself, avoiding a copy.
     */
    private fun filterOutIgnoredEmojis(stickers: List<Sticker>, ignoreEmojisIds: Set<String>) =
        if (ignoreEmojisIds.isEmpty()) stickers else stickers.filter { sticker ->
            !ignoreEmojisIds.contains(sticker.emoji.id)
        }

    /**
     * Only SELECT mode removes animated emojis; SHARE keeps every sticker.
     */
    private fun filterAnimatedStickersIfSelecting(
        operationMode: StickerClickOperationMode,
        stickers: List<Sticker>
    ) = when (operationMode) {
        StickerClickOperationMode.SHARE -> {
            stickers
        }

        StickerClickOperationMode.SELECT -> {
            stickers.filter { !it.emoji.isAnimated }
        }
    }

    // SELECT mode also tracks the friend face chosen in the sticker pack constructor.
    private fun getFacesFlow(operationMode: StickerClickOperationMode): Flow<Pair<Face, Face?>> = when (operationMode) {
        // In SHARE mode the friend face is always null, so only changes to the user's own face
        // emit a new pair.
        StickerClickOperationMode.SHARE -> {
            repositoryFace
                .faceMyselfFlow
                .map { faceMyself -> faceMyself to null }
                .conflate()
                .distinctUntilChanged()
        }

        // The first pair waits until the constructor's friend face flow has emitted. After that, a
        // change to either face emits a new pair.
        StickerClickOperationMode.SELECT -> {
            repositoryFace
                .faceMyselfFlow
                .combine(
                    stickerPackConstructor
                        .faceFriendFlow
                ) { faceMyself, faceFriend ->
                    faceMyself to faceFriend
                }
                .conflate()
                .distinctUntilChanged()
        }
    }

    private fun createSelectedForStickerPackSpecialEmojisFlow(
        operationMode: StickerClickOperationMode
    ): Flow<List<Emoji>> = when (operationMode) {
        StickerClickOperationMode.SHARE -> {
            createSelectedForStickerPackSpecialEmojisShareFlow()
        }

        StickerClickOperationMode.SELECT -> {
            createSelectedForStickerPackSpecialEmojisSelectFlow()
        }
    }

    /**
     * The map's values become the special list in the map's iteration order. The keys are
     * discarded.
     */
    private fun createSelectedForStickerPackSpecialEmojisSelectFlow(): Flow<List<Emoji>> =
        stickerPackConstructor
            .selectedPriorityEmojisFlow
            .map { selectedPriorityEmojis -> selectedPriorityEmojis.values.toList() }

    /**
     * Emits one empty list and completes. combine keeps that last value, so SHARE mode never waits
     * on this source.
     */
    private fun createSelectedForStickerPackSpecialEmojisShareFlow(): Flow<List<Emoji>> =
        flowOf(emptyList())

    /**
     * Data class equality lets distinctUntilChanged drop repeated identical category lists.
     */
    private data class CategoryInfo(
        val categoryId: String,
        val categoryName: String
    )

    /**
     * Only the KENGA style has categories. Any other style emits one empty list, so the tab has no
     * category pages.
     */
    private fun getCategoriesInfosFlow(faceStyle: FaceStyle): Flow<List<CategoryInfo>> = when (faceStyle) {
        FaceStyle.KENGA -> {
            createCategoriesInfosKengaFlow()
        }

        else -> {
            flowOf(emptyList())
        }
    }

    /**
     * Re-emits the id and name pairs each time the category repository emits.
     */
    private fun createCategoriesInfosKengaFlow(): Flow<List<CategoryInfo>> =
        repositoryCategory
            .getCategoriesFlow()
            .map { categories ->
                categories.map { category ->
                    CategoryInfo(category.id, category.name)
                }
            }
}
