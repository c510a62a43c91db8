/*
 * Hosts a sticker keyboard panel whose KeyboardView stays permanently as child 0. Each session may
 * stack another full-width view above it, chosen from whether moving to the main screen is allowed
 * and whether the target app can receive PNG shares. onStart builds that layout once per session,
 * and onFinish re-arms it for the next onStart. Events from the child views are forwarded to one
 * KeyboardInputViewListener, and the data setters pass straight through to the KeyboardView.
 * Long-tap onboarding overlays appear at most once per tab, and only while the caller-supplied
 * flags are false.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import co.touchlab.kermit.Logger
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

class KeyboardInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * A single height from the dimension resource, shared through viewsLayoutParams by the
     * keyboard, the session views and both onboarding overlays, so they all stack at the same
     * size.
     */
    private val viewsHeight =
        context.resources.getDimensionPixelSize(R.dimen.keyboard_input_view_height)
    private val viewsLayoutParams =
        LayoutParams(LayoutParams.MATCH_PARENT, viewsHeight)

    var listener: KeyboardInputViewListener? = null

    var editorInfo: EditorInfo? = null
        private set

    var inputConnection: InputConnection? = null
        private set
    /**
     * Both flags start true, so no onboarding overlay can show until onStart passes false for it.
     */
    private var isKeyboardOnboardingLongtapMemojiDisplayedOnce = true
    private var isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true
    /**
     * Added in init before any other view, so it is always index 0; onStart relies on this when it
     * clears the views above it.
     */
    private val viewKeyboard: KeyboardView = KeyboardView(context)
    private var isStarted = false
    /**
     * Besides being forwarded to viewKeyboard, this gates the friendmoji onboarding in
     * showOnboardingLongtapIfRequired.
     */
    private var hasFriendmoji = false
    /**
     * Kept so that an unsupported-application view created later in onStart can receive the same
     * listener; it only reaches that view if set before onStart runs.
     */
    private var listenerKeyboardAction: KeyboardActionListener? = null
    /**
     * Read only on the first onStart of a session, so a repeated onStart with another editor does
     * not change which app is checked for image support.
     */
    private var packageName: String? = null

    init {
        addView(viewKeyboard, viewsLayoutParams)
    }

    fun onStart(
        editorInfo: EditorInfo?,
        inputConnection: InputConnection?,
        isAllowedMoveToMainScreen: Boolean,
        isKeyboardOnboardingLongtapMemojiDisplayedOnce: Boolean,
        isKeyboardOnboardingLongtapFriendmojiDisplayedOnce: Boolean
    ) {
        // These fields are refreshed on every call, even when already started. Sticker sharing
        // below reads these fields; the other listeners capture the parameters of the call that
        // built them.
        this.editorInfo = editorInfo
        this.inputConnection = inputConnection
        this.isKeyboardOnboardingLongtapMemojiDisplayedOnce =
            isKeyboardOnboardingLongtapMemojiDisplayedOnce
        this.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce =
            isKeyboardOnboardingLongtapFriendmojiDisplayedOnce

        // A repeated onStart before onFinish stops here: the session views, packageName and
        // viewKeyboard's listeners stay as built by the first call.
        if (isStarted) {
            return
        }

        isStarted = true

        this.packageName = editorInfo?.packageName

        // Removes views left from the previous session, from index 1 upward, keeping viewKeyboard
        // at index 0; with only the keyboard present (childCount 1) nothing is removed.
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }

        // For example, an editor whose package has an activity accepting ACTION_SEND of image/png
        // gives true, and the full sticker keyboard is wired below; otherwise the unsupported view
        // covers it.
        val isPackageCouldReceiveImage = isPackageCouldReceiveImage(context, packageName)

        // When moving to the main screen is not allowed, the create-face view is stacked on top
        // whatever the image support, and the last two branches are both skipped.
        if (!isAllowedMoveToMainScreen) {
            KeyboardCreateFaceView(context).apply {
                listener = object : KeyboardCreateFaceView.Listener {
                    override fun onKeyboardSwitch() {
                        this@KeyboardInputView.listener?.onSwitchKeyboard()
                    }

                    override fun onShowTextKeyboard() {
                        this@KeyboardInputView.listener?.onShowTextKeyboard()
                    }

                    override fun onCreateMemojiTapped() {
                        this@KeyboardInputView.listener?.onCreateMemojiTapped()
                    }
                }
            }.also { view ->
                addView(view, viewsLayoutParams)
            }
        }

        // Stacks a view over the keyboard for apps that cannot take images; it offers only the
        // switch back to the text keyboard and key actions.
        if (isAllowedMoveToMainScreen && !isPackageCouldReceiveImage) {
            KeyboardUnsupportedApplicationView(context).apply {
                listener = object : KeyboardUnsupportedApplicationView.Listener {
                    override fun onShowTextKeyboard() {
                        this@KeyboardInputView.listener?.onShowTextKeyboard()
                    }
                }
                // Only a listener set before this onStart is passed on; a later
                // setKeyboardActionListener updates viewKeyboard but not this view.
                this@KeyboardInputView.listenerKeyboardAction?.let { setKeyboardActionListener(it) }
            }.also { view ->
                addView(view, viewsLayoutParams)
            }
        }

        // Only in this case are viewKeyboard's callbacks assigned during this onStart, so it is
        // the only path where sticker share, long click and hashtag events are wired here.
        if (isAllowedMoveToMainScreen && isPackageCouldReceiveImage) {
            viewKeyboard.listenerEnableSearchMode = {
                listener?.onEnableSearchMode()
            }
            viewKeyboard.listener =
                object : KeyboardView.KeyboardViewListener {
                    override fun onShowTextKeyboard() {
                        listener?.onShowTextKeyboard()
                    }

                    override fun onTabChanged(position: Int) {
                        showOnboardingLongtapIfRequired(position)
                    }

                    override fun onAddFriendmojiClicked() {
                        listener?.onAddFriendmojiClicked()
                    }

                    override fun onStickerShare(
                        sticker: Sticker,
                        isRecent: Boolean,
                        position: Int,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        listener?.onStickerShare(
                            sticker,
                            isRecent,
                            position,
                            this@KeyboardInputView.inputConnection,
                            this@KeyboardInputView.editorInfo,
                            source
                        )
                    }

                    override fun onHashtagClick(
                        hashtag: Hashtag,
                        shouldDisplayMemoji: Boolean,
                        shouldDisplayFriendmoji: Boolean,
                        source: MiraKeyboardStickerSharedSource
                    ) {
                        listener?.onHashtagClick(
                            hashtag,
                            shouldDisplayMemoji,
                            shouldDisplayFriendmoji,
                            source
                        )
                    }

                    override fun onStickerLongClick(
                        sticker: Sticker,
                        isRecent: Boolean,
                        position: Int,
                        source: MiraKeyboardStickerSharedSource,
                        touchPoint: Point
                    ) {
                        listener?.onStickerLongClick(
                            sticker,
                            editorInfo?.packageName,
                            isRecent,
                            position,
                            source,
                            touchPoint
                        )
                    }
                }

            // Covers the tab that is already selected when the session starts, since only
            // onTabChanged would otherwise trigger the onboarding check.
            showOnboardingLongtapIfRequired(viewKeyboard.tabPosition)
        }
    }

    private fun showOnboardingLongtapIfRequired(tabPosition: Int) {
        // NO_POSITION means no tab is selected yet, so neither overlay can apply.
        if (tabPosition == KeyboardView.NO_POSITION) {
            return
        }

        if (
            tabPosition == KeyboardView.TAB_MEMOJI_POSITION
            && !isKeyboardOnboardingLongtapMemojiDisplayedOnce
        ) {
            // The flag is set before notifying and adding the overlay, so a later tab change or
            // onStart in the same session does not stack a second copy; the next onStart can reset
            // it by passing false.
            isKeyboardOnboardingLongtapMemojiDisplayedOnce = true

            listener?.onKeyboardOnboardingLongtapMemojiDisplayed()

            // Inflated without a parent and then added with viewsLayoutParams, so it covers the
            // keyboard area; a tap anywhere on it removes it from viewKeyboard.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_onboarding_keyboard_longtap_memoji, null)
                .apply {
                    setOnClickListener {
                        viewKeyboard.removeView(this)
                    }
                }

            viewKeyboard.addView(view, viewsLayoutParams)
        } else if (
            tabPosition == KeyboardView.TAB_FRIENDMOJI_POSITION
            && !isKeyboardOnboardingLongtapFriendmojiDisplayedOnce
            && hasFriendmoji
        ) {
            isKeyboardOnboardingLongtapFriendmojiDisplayedOnce = true

            listener?.onKeyboardOnboardingLongtapFriendmojiDisplayed()

            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_onboarding_keyboard_longtap_friendmoji, null)
                .apply {
                    setOnClickListener {
                        viewKeyboard.removeView(this)
                    }
                }
            viewKeyboard.addView(view, viewsLayoutParams)
        }
    }

    /**
     * Only re-arms onStart; the views added for this session stay attached until the next onStart
     * removes them.
     */
    fun onFinish() {
        isStarted = false
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewKeyboard.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        viewKeyboard.setStickersFriendmojiRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        viewKeyboard.setStickersFriendmoji(stickers)
    }

    fun setHasFriendmojis(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        viewKeyboard.setHasFriendmoji(hasFriendmoji)
    }

    fun setCategories(hashtags: List<Hashtag>) {
        viewKeyboard.setHashtags(hashtags)
    }

    /**
     * Stored as well as forwarded, so an unsupported-application view built by a later onStart
     * also gets it.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        this.listenerKeyboardAction = listener

        viewKeyboard.setKeyboardActionListener(listener)
    }

    fun setHasPremium(hasPremium: Boolean) {
        viewKeyboard.setHasPremium(hasPremium)
    }

    /**
     * Added inside viewKeyboard at full size, above its existing content; the caller must keep the
     * returned view to pass it to removeFaceSelector.
     */
    fun addFaceSelector(): KeyboardFaceSelectorContainerView {
        val faceSelectorContainerView = KeyboardFaceSelectorContainerView(context)

        viewKeyboard.addView(faceSelectorContainerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        return faceSelectorContainerView
    }

    fun removeFaceSelector(view: KeyboardFaceSelectorContainerView) {
        viewKeyboard.removeView(view)
    }

    /**
     * Same pattern as addFaceSelector: full-size inside viewKeyboard, removed only through
     * removeStickersWithToolbarView with the returned instance.
     */
    fun addStickersWithToolbarView(): KeyboardStickersWithToolbarView {
        val stickersWithToolbarView = KeyboardStickersWithToolbarView(context)

        viewKeyboard.addView(stickersWithToolbarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        return stickersWithToolbarView
    }

    fun removeStickersWithToolbarView(view: KeyboardStickersWithToolbarView) {
        viewKeyboard.removeView(view)
    }

    interface KeyboardInputViewListener {
        fun onKeyboardOnboardingLongtapMemojiDisplayed()
        fun onKeyboardOnboardingLongtapFriendmojiDisplayed()
        fun onShowTextKeyboard()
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
            source: MiraKeyboardStickerSharedSource,
        )

        fun onEnableSearchMode()
        fun onStickerShare(
            sticker: Sticker,
            isRecent: Boolean,
            position: Int,
            inputConnection: InputConnection?,
            editorInfo: EditorInfo?,
            source: MiraKeyboardStickerSharedSource
        )

        fun onAddFriendmojiClicked()

        fun onCreateMemojiTapped()
        fun onSwitchKeyboard()
    }

    companion object {
        private val log = Logger.withTag("KeyboardInputView")

        /**
         * Queries every activity that handles ACTION_SEND with type image/png and returns true as
         * soon as one belongs to packageName; no match, or an empty result, gives false.
         */
        fun isPackageCouldReceiveImage(context: Context, packageName: String?): Boolean {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            val resInfo: List<ResolveInfo> = try {
                context.packageManager.queryIntentActivities(intent, 0)
            } catch (e: Throwable) {
                // Any failure of the package query is logged with an empty message and treated as
                // no support, so onStart shows the unsupported-application view.
                log.e(IsPackageCouldReceiveImageException(e)) { "" }
                return false
            }

            for (resolveInfo in resInfo) {
                val activityInfo = resolveInfo.activityInfo
                if (activityInfo?.packageName == packageName) {
                    return true
                }
            }

            return false
        }

        /**
         * Wraps the cause so the log entry carries its own exception type.
         */
        private class IsPackageCouldReceiveImageException(cause: Throwable) : Exception(cause)
    }
}
