/*
 * Runs the app's input method on top of LatinIME. onCreateInputView stacks a prediction strip, a
 * search strip, the text keyboard and the sticker panel, then feeds the repositories' flows into
 * the panel and turns the word being typed into sticker suggestions. setVisibleViews shows one
 * arrangement of those four views at a time. Callbacks from the panel and strips share stickers
 * into the current editor, open the face selector or a hashtag's sticker list, or open the app.
 * isPaymentRequired, set from the billing state, decides whether a paid sticker is shared or the
 * app opens instead. onFinishInput stores the session's typing counters.
 */
package com.velralia.feature.keyboard

import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.inputmethod.event.Event
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerShareService
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.Sticker2Repository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.feature.keyboard.views.KeyboardFaceSelectorContainerView
import com.velralia.feature.keyboard.views.KeyboardInputView
import com.velralia.feature.keyboard.views.KeyboardStickerListView
import com.velralia.feature.keyboard.views.KeyboardStickersWithToolbarView
import com.velralia.mira.MiraKeyboardStickerSharedSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * The app's input method. Over LatinIME's text keyboard it shows the panel of the user's stickers
 * (by category, recent ones and the hashtag strip), a strip of the stickers that match the word
 * being typed, and a search strip. A tapped sticker is shared into the app being typed in.
 */
class MirrorIME : LifecycleLatinIME(), DIAware, KeyboardInputView.KeyboardInputViewListener,
    KeyboardStickerListView.Listener {

    /**
     * The dependencies below are resolved from this container on first access.
     */
    override val di by closestDI()

    internal val repositorySticker by instance<Sticker2Repository>()
    private val repositoryFace by instance<FaceRepository>()
    private val repositoryCategory by instance<CategoryRepository>()
    private val repositorySuggestion by instance<SuggestionRepository>()
    private val repositoryLocale by instance<LocaleRepository>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()
    private val repositoryBilling by instance<BillingRepository>()
    private val serviceStickerShare by instance<StickerShareService>()
    private val profileStorage by instance<ProfileStorage>()
    private val localBroadcastManager by instance<LocalBroadcastManager>()
    private val databaseAnalytics by instance<AnalyticsDatabase>()

    /**
     * Built on first use, which is onCreate, with the local broadcast manager.
     */
    private val serviceKeyboardAnalytics by lazy { KeyboardAnalyticsService(localBroadcastManager) }

    /**
     * Null locales are dropped, so every locale-keyed flow below starts only once a locale is
     * known; each collector subscribes on its own.
     */
    private val localeFlow by lazy { repositoryLocale.localeFlow.filterNotNull() }

    /**
     * The word being typed; the strips show the stickers that match it.
     */
    private val queryStateFlow = MutableStateFlow("")

    /**
     * The last list shown in the suggestion strip, kept so a manual pick can be reported together
     * with the list it was picked from.
     */
    private var suggestedWords = SuggestedWords.EMPTY

    /**
     * True while keyboard monetization is on and the user lacks premium; set by the billing
     * collector and read by onStickerShare. False until that collector first runs.
     */
    private var isPaymentRequired = false

    /**
     * Both are set in onCreateInputView; setVisibleViews reads them and the two strips, so it must
     * not run before that.
     */
    private lateinit var keyboardInputView: KeyboardInputView
    private lateinit var viewTextKeyboard: View

    /**
     * Strip above the text keyboard with the stickers for the word being typed.
     */
    internal lateinit var mirrorKeyboardStickerListView: KeyboardStickerListView

    /**
     * Strip above the text keyboard in search mode.
     */
    internal lateinit var mirrorKeyboardStickerSearchListView: KeyboardStickerListView

    override fun onCreate() {
        super.onCreate()

        serviceKeyboardAnalytics.onCreate()
    }

    override fun onCreateInputView(): View {
        viewTextKeyboard = super.onCreateInputView()

        // Both strips take the height of this dimension.
        val stripHeight =
            resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        mirrorKeyboardStickerListView = KeyboardStickerListView(this).apply {
            setListener(this@MirrorIME)
            setSharedSource(MiraKeyboardStickerSharedSource.PREDICTION)
        }
        mirrorKeyboardStickerSearchListView = KeyboardStickerListView(this).apply {
            setListener(this@MirrorIME)
            setSharedSource(MiraKeyboardStickerSharedSource.SEARCH)
        }
        keyboardInputView = KeyboardInputView(this).apply {
            listener = this@MirrorIME
            setKeyboardActionListener(this@MirrorIME)
        }

        // Top to bottom: prediction strip, search strip, text keyboard, sticker panel;
        // setVisibleViews decides which of them show.
        val inputView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(mirrorKeyboardStickerListView, ViewGroup.LayoutParams.MATCH_PARENT, stripHeight)
            addView(mirrorKeyboardStickerSearchListView, ViewGroup.LayoutParams.MATCH_PARENT, stripHeight)
            addView(viewTextKeyboard)
            addView(keyboardInputView)
        }

        // The sticker panel is shown first; all four lateinit views are set by this point.
        showStickers()

        // The input view's owner is resumed while an editor is open, so the panel follows the
        // repositories only then.
        inputViewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Each flow gets its own coroutine, so a slow flow does not hold back the others.
            launch {
                repositorySticker.getMemojisFlow(localeFlow).collect { keyboardInputView.setStickersMemoji(it) }
            }
            launch {
                repositorySticker.getMemojisRecentKeyboardFlow(localeFlow).collect { keyboardInputView.setStickersMemojiRecent(it) }
            }
            launch {
                repositorySticker.getFriendmojisKeyboardFlow(localeFlow).collect { keyboardInputView.setStickersFriendmoji(it) }
            }
            launch {
                repositorySticker.getFriendmojisRecentKeyboardFlow(localeFlow).collect { keyboardInputView.setStickersFriendmojiRecent(it) }
            }
            launch {
                // Friendmojis are offered only when the active faces include a friend face.
                repositoryFace.activeFacesFlow.collect { keyboardInputView.setHasFriendmojis(it.faceFriend != null) }
            }
            launch {
                // transformLatest drops the previous locale's categories flow when the locale
                // changes and switches to the new one.
                localeFlow.transformLatest { emitAll(repositoryCategory.getCategoriesFlow(it)) }
                    .collect { keyboardInputView.setCategories(it) }
            }
            launch {
                repositoryBilling.hasPremiumStateFlow.collect { hasPremium ->
                    keyboardInputView.setHasPremium(hasPremium)

                    // The remote flag is read again on each premium change; for example,
                    // monetization on and no premium makes a paid sticker open the app instead of
                    // being shared.
                    isPaymentRequired = repositoryRemoteConfig.isKeyboardMonetizationEnabled() && !hasPremium
                    // The update object is built with this service and the new flag, then invoked
                    // at once.
                    PaymentRequiredUpdate(this@MirrorIME, isPaymentRequired)()
                }
            }
            launch {
                // The no-result stickers are collected by a collector handed this service.
                repositorySticker.getStickerNoResultFlow(localeFlow).collect(StickerSearchResultCollector(this@MirrorIME))
            }
            launch {
                val collector = SearchQueryCollector(this@MirrorIME)
                // collectLatest cancels the collector's work for an old word as soon as a new word
                // arrives; the StateFlow does not emit a word equal to the previous one.
                queryStateFlow.collectLatest { collector.emit(it) }
            }
        }

        return inputView
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(editorInfo, restarting)

        val inputConnection = currentInputConnection
        mirrorKeyboardStickerListView.onStartInputView(editorInfo, inputConnection)
        mirrorKeyboardStickerSearchListView.onStartInputView(editorInfo, inputConnection)

        // Without a face of the user's own there are no stickers, and the panel offers to create
        // one.
        lifecycleScope.launch {
            // Runs in a coroutine because the face lookup suspends, so keyboardInputView.onStart
            // may run after showStickers below.
            val isAllowedMoveToMainScreen = repositoryFace.getFaceMyself() != null

            // The two onboarding flags tell the panel whether the long-tap hints were already
            // shown; the onKeyboardOnboarding callbacks below set them.
            keyboardInputView.onStart(
                editorInfo,
                inputConnection,
                isAllowedMoveToMainScreen,
                profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce,
                profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce
            )
        }

        // Every new input session starts on the sticker panel, whatever was shown before.
        showStickers()
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        keyboardInputView.onFinish()

        super.onFinishInputView(finishingInput)
    }

    override fun onFinishInput() {
        super.onFinishInput()

        // Statistics are written when each input ends.
        writeKeyboardStatistics()
    }

    override fun onDestroy() {
        serviceKeyboardAnalytics.onDestroy()

        super.onDestroy()
    }

    override fun onCodeInput(primaryCode: Int, x: Int, y: Int, isKeyRepeat: Boolean) {
        // The emoji key opens the sticker panel instead of reaching LatinIME, and the key back
        // from it shows the text keyboard with the prediction strip; every other code goes to
        // LatinIME.
        when (primaryCode) {
            KeyboardActionListener.CODE_EMOJI -> showStickers()
            KeyboardActionListener.CODE_ALPHA_FROM_EMOJI -> showTextKeyboard()
            else -> super.onCodeInput(primaryCode, x, y, isKeyRepeat)
        }
    }

    override fun onEvent(event: Event) {
        // Every event is counted for analytics before LatinIME handles it.
        serviceKeyboardAnalytics.onEvent(event)

        super.onEvent(event)
    }

    override fun pickSuggestionManually(suggestionInfo: SuggestedWords.SuggestedWordInfo) {
        // Reported before super, with the list that was on screen when the pick was made.
        serviceKeyboardAnalytics.pickSuggestionManually(suggestedWords, suggestionInfo)

        super.pickSuggestionManually(suggestionInfo)
    }

    override fun showSuggestionStrip(suggestedWords: SuggestedWords) {
        super.showSuggestionStrip(suggestedWords)

        this.suggestedWords = suggestedWords
        // The first suggestion is the query. With suggestions "hello" and "help" the strips look
        // for "hello"; an empty list gives "".
        queryStateFlow.value = if (suggestedWords.size() > 0) suggestedWords.getInfo(0).word else ""
    }

    /**
     * Fills both strips with the stickers of the first hashtag that matches [query].
     */
    internal suspend fun createSuggestionsWithQueryObservable(query: String) {
        // The hashtag query is run again for each locale, and a locale change cancels the previous
        // one.
        val hashtagsFlow = localeFlow.transformLatest { emitAll(repositorySuggestion.getHashtagsWithQueryFlow(query, it)) }

        // For each locale the flat map is invoked with this flow's collector, so what it emits
        // reaches setSuggestedStickers; a new locale cancels the old run.
        localeFlow.transformLatest { LocaleStickersFlatMap(hashtagsFlow, this@MirrorIME)(this, it) }
            .collect { setSuggestedStickers(it) }
    }

    /**
     * With no word typed, both strips show the recent stickers.
     */
    internal suspend fun createSuggestionsObservableWithoutQuery() {
        // Recent memojis feed both strips until this collection is cancelled.
        repositorySticker.getMemojisRecentKeyboardFlow(localeFlow).collect { setSuggestedStickers(it) }
    }

    /**
     * Both strips get the same list, whichever one is visible.
     */
    private fun setSuggestedStickers(stickers: List<Sticker>) {
        mirrorKeyboardStickerListView.setStickers(stickers, true)
        mirrorKeyboardStickerSearchListView.setStickers(stickers, true)
    }

    private fun showStickers() {
        setVisibleViews(keyboardInputView)
    }

    private fun showTextKeyboard() {
        setVisibleViews(mirrorKeyboardStickerListView, viewTextKeyboard)
    }

    /**
     * Each of the four views is VISIBLE only if passed in, else GONE. For example,
     * showTextKeyboard passes the prediction strip and the text keyboard, which hides the search
     * strip and the panel.
     */
    private fun setVisibleViews(vararg views: View) {
        listOf(mirrorKeyboardStickerListView, mirrorKeyboardStickerSearchListView, viewTextKeyboard, keyboardInputView)
            .forEach { it.visibility = if (it in views) View.VISIBLE else View.GONE }
    }

    /**
     * Adds this session's typing counters to the active client fingerprint's row of the analytics
     * database.
     */
    private fun writeKeyboardStatistics() {
        val dump = serviceKeyboardAnalytics.takeSessionStatisticsDump()
        // A dump equal to a freshly built one holds no counts, so nothing is written.
        if (dump == KeyboardStatisticsDump()) {
            return
        }

        // The database work runs on the IO dispatcher; without an active fingerprint id the dump
        // is not stored.
        lifecycleScope.launch(Dispatchers.IO) {
            databaseAnalytics.analyticsClientFingerprintDao.selectActiveFingerprintId()?.let { fingerprintId ->
                databaseAnalytics.analyticsKeyboardEventDao.insertKeyboardStatisticsDump(fingerprintId, dump)
            }
        }
    }

    override fun onStickerShare(
        sticker: Sticker,
        isRecent: Boolean,
        position: Int,
        inputConnection: InputConnection?,
        editorInfo: EditorInfo?,
        source: MiraKeyboardStickerSharedSource
    ) {
        // Without an editor, a connection or the editor's package name there is nowhere to share,
        // so the tap is ignored.
        editorInfo ?: return
        inputConnection ?: return
        val packageName = editorInfo.packageName ?: return

        // A locked sticker is not shared; the app opens so the user can unlock it.
        if (sticker.emoji.isPaid && isPaymentRequired) {
            openApplication()
            return
        }

        lifecycleScope.launch {
            // Sharing suspends, so it runs in the service's lifecycle scope.
            serviceStickerShare.shareEmojiFromKeyboard(
                this@MirrorIME,
                sticker,
                packageName,
                editorInfo,
                inputConnection,
                isRecent,
                position,
                source
            )
        }
    }

    override fun onStickerLongClick(
        sticker: Sticker,
        packageName: String?,
        isRecent: Boolean,
        positionInSection: Int,
        source: MiraKeyboardStickerSharedSource,
        touchPoint: Point
    ) {
        // A friendmoji opens the selector of friend faces, starting from the sticker's friend
        // face; any other sticker uses the user's own faces. If that face is null, no selector is
        // added.
        val faceActiveState = if (sticker.emoji.isFriendmoji) FaceActiveState.Friend else FaceActiveState.Myself
        val activeFace = (if (sticker.emoji.isFriendmoji) sticker.faceFriend else sticker.faceMyself) ?: return

        val view = keyboardInputView.addFaceSelector()
        view.setTouchPoint(touchPoint)

        // The faces keep updating the selector until it closes.
        val job = lifecycleScope.launch {
            repositoryFace.getKeyboardFaceSelectorFacesSharedFlow(faceActiveState).collect { faces ->
                view.setFaces(faces, activeFace)
            }
        }

        view.listener = object : KeyboardFaceSelectorContainerView.Listener {
            override fun onCloseListener() {
                // Stops the faces collection before the view is removed, so no update reaches a
                // removed selector.
                job.cancel()
                keyboardInputView.removeFaceSelector(view)
            }

            override fun onFaceSelectedListener(face: Face) {
                // The selection runs in its own coroutine, so closing the selector right after
                // does not cancel it.
                lifecycleScope.launch {
                    repositoryFace.selectFace(face, faceActiveState)
                }
                onCloseListener()
            }
        }
    }

    override fun onHashtagClick(
        hashtag: Hashtag,
        shouldDisplayMemoji: Boolean,
        shouldDisplayFriendmoji: Boolean,
        source: MiraKeyboardStickerSharedSource
    ) {
        // One toolbar view serves the first hashtag and any hashtag tapped inside it.
        val view = keyboardInputView.addStickersWithToolbarView()
        view.setSharedSource(source)

        // The job of the hashtag on screen; a new hashtag or the back button cancels it.
        var job: Job? = null

        fun showHashtag(hashtag: Hashtag) {
            // Cancelling first means only the latest hashtag's stickers reach the view.
            job?.cancel()
            job = lifecycleScope.launch {
                HashtagHeaderUpdate(listOf(hashtag), view, hashtag.name)()

                localeFlow.transformLatest { locale ->
                    emitAll(
                        when {
                            // Only memoji or only friendmoji picks that repository flow; both
                            // flags true or both false use HashtagStickers for the hashtag.
                            shouldDisplayMemoji && !shouldDisplayFriendmoji ->
                                repositorySticker.getMemojisForHashtagFlow(locale, hashtag)
                            shouldDisplayFriendmoji && !shouldDisplayMemoji ->
                                repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag)
                            else -> HashtagStickers(this@MirrorIME, locale).flowFor(listOf(hashtag))
                        }
                    )
                }.collect { view.setStickers(it) }
            }
        }

        view.setListener(object : KeyboardStickersWithToolbarView.Listener {
            override fun onStickerShare(
                sticker: Sticker,
                isRecent: Boolean,
                positionInSection: Int,
                source: MiraKeyboardStickerSharedSource
            ) {
                // Goes through the main share path with the current connection and editor, so its
                // null checks and payment check apply here too.
                this@MirrorIME.onStickerShare(
                    sticker,
                    isRecent,
                    positionInSection,
                    currentInputConnection,
                    currentInputEditorInfo,
                    source
                )
            }

            override fun onStickerLongClick(
                sticker: Sticker,
                isRecent: Boolean,
                positionInSection: Int,
                source: MiraKeyboardStickerSharedSource,
                touchPoint: Point
            ) {
                this@MirrorIME.onStickerLongClick(
                    sticker,
                    currentInputEditorInfo?.packageName,
                    isRecent,
                    positionInSection,
                    source,
                    touchPoint
                )
            }

            override fun onBackClick() {
                // Cancels the collection before removing the view.
                job?.cancel()
                keyboardInputView.removeStickersWithToolbarView(view)
            }

            override fun onHashtagClick(hashtag: Hashtag) {
                showHashtag(hashtag)
            }
        })

        showHashtag(hashtag)
    }

    override fun onKeyboardOnboardingLongtapMemojiDisplayed() {
        // Read back in onStartInputView, so later sessions know this hint was shown.
        profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce = true
    }

    override fun onKeyboardOnboardingLongtapFriendmojiDisplayed() {
        profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true
    }

    override fun onShowTextKeyboard() {
        showTextKeyboard()
    }

    override fun onEnableSearchMode() {
        setVisibleViews(mirrorKeyboardStickerSearchListView, viewTextKeyboard)
    }

    override fun onAddFriendmojiClicked() {
        openApplication()
    }

    override fun onCreateMemojiTapped() {
        openApplication()
    }

    override fun onSwitchKeyboard() {
        // false lets the system move to any enabled input method, not only this one's subtypes.
        switchToNextInputMethod(false)
    }

    private fun openApplication() {
        // Launches this app's own entry activity; NEW_TASK is needed because a service starts it.
        // Nothing happens if the package has no launch intent.
        packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

}
