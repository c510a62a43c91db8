/*
 * Hosts a keyboard content panel inside a FrameLayout and connects it to the input method session.
 * The first time the container becomes visible, it builds a KeyboardInputView and forwards that
 * view's callbacks to the outer Listener. It also starts coroutines that stream stickers, the
 * friend count and categories from the repositories onto the main thread. Settings that arrive
 * before the panel exists are kept in fields and replayed when it is built: the premium flag, the
 * keyboard action listener, and the editor info with its input connection. dispose cancels the one
 * IO scope that all background work shares.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.mira.MiraKeyboardStickerSharedSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * localeFlow is passed to every sticker query and also drives the category query, so one locale
 * source feeds all panel content.
 */
internal class KeyboardInputContainerView(
    context: Context,
    private val localeFlow: Flow<Locale>
) : FrameLayout(context), DIAware {
    /**
     * Most calls are straight forwards from the content view's listener, though two are renamed:
     * onAddFriendmojiClicked arrives here as onAddFriendmojiListener, and onSwitchKeyboard as
     * onSwitchKeyboardRequest. The two onboarding callbacks are not forwarded; they are written to
     * ProfileStorage instead.
     */
    interface Listener {
        fun onAddFriendmojiListener()
        fun onEnableSearchMode()
        fun onShowTextKeyboard()
        fun onCreateMemojiTapped()
        fun onSwitchKeyboardRequest()
        fun onStickerShare(
            sticker: Sticker,
            isRecent: Boolean,
            position: Int,
            inputConnection: InputConnection?,
            editorInfo: EditorInfo?,
            source: MiraKeyboardStickerSharedSource
        )
        fun onStickerLongClick(
            sticker: Sticker,
            packageName: String?,
            isRecent: Boolean,
            positionInSection: Int,
            source: MiraKeyboardStickerSharedSource,
            touchPoint: Point
        )
        fun onHashtagClick(
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            source: MiraKeyboardStickerSharedSource
        )
    }

    /**
     * The repositories below are Kodein instance delegates, so each is resolved from this
     * container on first use, inside a coroutine or callback, not at construction.
     */
    override val di: DI by closestDI(context)

    private val repositorySticker by instance<StickerRepository>()
    private val repositoryHastag by instance<CategoryRepository>()
    private val repositoryFace by instance<FaceRepository>()
    private val profileStorage by instance<ProfileStorage>()

    /**
     * SupervisorJob keeps a failure in one collector from cancelling the other collectors. Work
     * starts on IO, and each view update switches to Main.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * hasPremium, the action listener, the input connection and the editor info are cached so they
     * can be applied to the content view when it is created later.
     */
    private var hasPremium: Boolean = false
    private var listenerKeyboardAction: KeyboardActionListener? = null
    private var inputConnection: InputConnection? = null
    private var editorInfo: EditorInfo? = null

    private var viewKeyboardInput: KeyboardInputView? = null

    var listener: Listener? = null

    /**
     * Clearing the field makes any main-thread update that still runs find null and do nothing.
     * Cancelling the scope then stops every collector and any pending face lookup.
     */
    fun dispose() {
        // The feature KeyboardInputView holds no work of its own to release, so it has no dispose.
        viewKeyboardInput = null

        coroutineScope.cancel()
    }

    /**
     * Does nothing until the panel has been built.
     */
    fun onFinishInputView() {
        viewKeyboardInput?.onFinish()
    }

    /**
     * These values are stored even when the panel does not exist yet, so the first show can replay
     * them.
     */
    fun onStartInputView(info: EditorInfo?, inputConnection: InputConnection?) {
        this.editorInfo = info
        this.inputConnection = inputConnection
        // As MirrorIME does: without a face of the user's own there are no stickers, and the panel
        // offers to create one.
        coroutineScope.launch {
            // This repository lookup runs on IO, off the main thread.
            val isAllowedMoveToMainScreen = repositoryFace.getFaceMyself() != null
            withContext(Dispatchers.Main) {
                // The onboarding flags are read when the result is delivered on Main, so a flag
                // written during the lookup is already seen. If no own face exists, false is
                // passed.
                viewKeyboardInput?.onStart(
                    info,
                    inputConnection,
                    isAllowedMoveToMainScreen,
                    profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce,
                    profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce
                )
            }
        }
    }

    /**
     * Returns null, and the query is dropped rather than queued, when the panel has not been
     * built.
     */
    fun searchAndNavigateToSuggestion(query: String) =
        viewKeyboardInput?.searchAndNavigateToSuggestion(query)

    /**
     * The flag is stored before forwarding, so a panel built later still receives it.
     */
    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        viewKeyboardInput?.setHasPremium(hasPremium)
    }

    /**
     * The listener is kept for a later build and passed on at once if the panel exists.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        this.listenerKeyboardAction = listener
        viewKeyboardInput?.setKeyboardActionListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        // Returning early also skips super.setVisibility when the visibility is unchanged, but only
        // once the content exists: a new container is already VISIBLE, and its first show must
        // still build it.
        if (visibility == (this.visibility) && viewKeyboardInput != null) {
            return
        }

        super.setVisibility(visibility)

        // The keyboard content view is created lazily on first show
        if (visibility == View.VISIBLE && viewKeyboardInput == null) {

            // Every callback reaches the outer listener through this@KeyboardInputContainerView,
            // so replacing listener later takes effect without rebuilding the panel.
            val viewKeyboardInput = KeyboardInputView(context).apply {
                listener = object : KeyboardInputView.KeyboardInputViewListener {
                    override fun onAddFriendmojiClicked() {
                        this@KeyboardInputContainerView.listener?.onAddFriendmojiListener()
                    }

                    override fun onShowTextKeyboard() {
                        this@KeyboardInputContainerView.listener?.onShowTextKeyboard()
                    }

                    override fun onCreateMemojiTapped() {
                        this@KeyboardInputContainerView.listener?.onCreateMemojiTapped()
                    }

                    override fun onSwitchKeyboard() {
                        this@KeyboardInputContainerView.listener?.onSwitchKeyboardRequest()
                    }

                    override fun onEnableSearchMode() {
                        this@KeyboardInputContainerView.listener?.onEnableSearchMode()
                    }

                    // Stored like MirrorIME does, so each long-tap onboarding shows once.
                    override fun onKeyboardOnboardingLongtapMemojiDisplayed() {
                        profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce = true
                    }

                    override fun onKeyboardOnboardingLongtapFriendmojiDisplayed() {
                        profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true
                    }

                    override fun onStickerShare(
                        sticker: Sticker,
                        isRecent: Boolean,
                        position: Int,
                        inputConnection: InputConnection?,
                        editorInfo: EditorInfo?,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        this@KeyboardInputContainerView.listener?.onStickerShare(
                            sticker, isRecent, position, inputConnection, editorInfo, source
                        )
                    }

                    override fun onStickerLongClick(
                        sticker: Sticker,
                        packageName: String?,
                        isRecent: Boolean,
                        positionInSection: Int,
                        source: MiraKeyboardStickerSharedSource,
                        touchPoint: Point
                    ) {
                        this@KeyboardInputContainerView.listener?.onStickerLongClick(
                            sticker, packageName, isRecent, positionInSection, source, touchPoint
                        )
                    }

                    override fun onHashtagClick(
                        hashtag: Hashtag,
                        shouldDisplayMemoji: Boolean,
                        shouldDisplayFriendmoji: Boolean,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        this@KeyboardInputContainerView.listener?.onHashtagClick(
                            hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji, source
                        )
                    }
                }
            }

            // This is applied only if a listener was set before the first show; later calls reach
            // the view through setKeyboardActionListener.
            listenerKeyboardAction?.let { viewKeyboardInput.setKeyboardActionListener(it) }

            // The field must be assigned before the onStart replay below, which reads it in
            // onStartInputView.
            this.viewKeyboardInput = viewKeyboardInput
            // Applied once at build; later changes arrive through setHasPremium.
            viewKeyboardInput.setHasPremium(hasPremium)

            // The replay runs only when both the editor info and the input connection are
            // non-null. For example, if the first show comes before any input session, both are
            // null, nothing is replayed, and the panel waits for the next onStartInputView.
            editorInfo?.let { editorInfo ->
                inputConnection?.let { inputConnection ->
                    onStartInputView(editorInfo, inputConnection)
                }
            }

            // Each collector reads the field rather than the local view, so once dispose clears
            // it, the updates stop touching the panel.
            coroutineScope.launch {
                repositorySticker.getMemojisRecentKeyboardFlow(localeFlow).collect { stickers ->
                    withContext(Dispatchers.Main) {
                        this@KeyboardInputContainerView.viewKeyboardInput?.setStickersMemojiRecent(stickers)
                    }
                }
            }

            // This collector feeds the full sticker list, separate from the recent list above.
            coroutineScope.launch {
                repositorySticker.getMemojisFlow(localeFlow).collect { stickers ->
                    withContext(Dispatchers.Main) {
                        this@KeyboardInputContainerView.viewKeyboardInput?.setStickersMemoji(stickers)
                    }
                }
            }

            // This collector feeds recent friend stickers.
            coroutineScope.launch {
                repositorySticker.getFriendmojisRecentKeyboardFlow(localeFlow).collect { stickers ->
                    withContext(Dispatchers.Main) {
                        this@KeyboardInputContainerView.viewKeyboardInput?.setStickersFriendmojiRecent(
                            stickers
                        )
                    }
                }
            }

            // This collector feeds the full friend sticker list.
            coroutineScope.launch {
                repositorySticker.getFriendmojisKeyboardFlow(localeFlow).collect { friendmojis ->
                    withContext(Dispatchers.Main) {
                        this@KeyboardInputContainerView.viewKeyboardInput?.setStickersFriendmoji(
                            friendmojis
                        )
                    }
                }
            }

            // Only the raw count is de-duplicated, not the boolean. Counts 0, 2, 3 give
            // setHasFriendmojis false, true, true, so true is sent twice.
            coroutineScope.launch {
                repositoryFace.friendFacesCountFlow
                    .distinctUntilChanged()
                    .collect { count ->
                        withContext(Dispatchers.Main) {
                            this@KeyboardInputContainerView.viewKeyboardInput?.setHasFriendmojis(count > 0)
                        }
                    }
            }

            // flatMapLatest cancels the category query for the previous locale when a new locale
            // arrives, so the old locale's categories stop reaching the panel after a switch.
            coroutineScope.launch {
                localeFlow.flatMapLatest { locale ->
                    repositoryHastag.getCategoriesFlow(locale)
                }.collect { categories ->
                    withContext(Dispatchers.Main) {
                        this@KeyboardInputContainerView.viewKeyboardInput?.setCategories(categories)
                    }
                }
            }

            // The panel fills the container in both directions. It is added once, because later
            // shows find viewKeyboardInput non-null.
            addView(
                viewKeyboardInput,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}
