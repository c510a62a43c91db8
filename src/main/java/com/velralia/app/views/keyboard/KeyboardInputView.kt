/*
 * Hosts the sticker keyboard and, on each start, picks what the current editor gets. onStart reads
 * a stored profile flag and checks whether the editor's package accepts shared PNG images. It then
 * overlays a create-face view, overlays an emoji-only view, or wires and starts the sticker
 * KeyboardView. Child callbacks are relayed to one KeyboardInputViewListener, and the setters
 * forward sticker, hashtag, premium and action-listener data to the sticker view.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.velralia.app.R
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraKeyboardStickerSharedSource
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class KeyboardInputView : FrameLayout, DIAware {

    interface KeyboardInputViewListener {
        fun onShowTextKeyboard()
        fun onSwitchKeyboard()
        fun onAddFriendmojiClicked()
    }

    var listener: KeyboardInputViewListener? = null
    /**
     * Invoked on the sticker view's search-mode request, and wired only when onStart takes the
     * sticker branch.
     */
    var listenerEnableSearchMode: (() -> Unit)? = null

    override val di by closestDI()
    private val profileStorage: ProfileStorage by instance()

    /**
     * One height and one LayoutParams instance are shared by every child added here and by the
     * onboarding overlays.
     */
    private val viewsHeight = resources.getDimensionPixelSize(R.dimen.keyboard_input_view_height)
    private val viewsLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, viewsHeight)

    private val viewKeyboard: KeyboardView

    private var isStarted = false

    constructor(context: Context, localeFlow: Flow<Locale>) : super(context) {
        viewKeyboard = KeyboardView(context, localeFlow)
        addView(viewKeyboard, viewsLayoutParams)
    }

    /**
     * Later calls return at once until onFinish clears isStarted, so listeners and overlays are
     * not added twice.
     */
    fun onStart(editorInfo: EditorInfo?, inputConnection: InputConnection?) {
        if (isStarted) {
            return
        } else {
            isStarted = true
        }

        packageName = editorInfo?.packageName

        // Only the sticker keyboard is kept; overlays added by a previous start are removed
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }

        // True when the stored isAllowedMoveToMainScreen value is false; in that case only the
        // create-face overlay is added.
        val isAllowedMoveToMainScreen = profileStorage.isAllowedMoveToMainScreen().not()
        // True when the editor's package is not found among the ACTION_SEND image/png handlers;
        // together with the flag above, this picks exactly one of the three branches below.
        val isAllowedStickers =
            isPackageCouldReceiveImage(context, editorInfo?.packageName).not()

        if (isAllowedMoveToMainScreen) {
            val viewCreateFace = KeyboardCreateFaceView(context)
            viewCreateFace.listener = object : KeyboardCreateFaceView.Listener {
                override fun onKeyboardSwitch() {
                    listener?.onSwitchKeyboard()
                }

                override fun onShowTextKeyboard() {
                    listener?.onShowTextKeyboard()
                }

            }
            addView(viewCreateFace, viewsLayoutParams)
        }

        // FrameLayout draws later children on top, so this overlay covers the sticker view kept at
        // index 0.
        if (isAllowedMoveToMainScreen.not() && isAllowedStickers) {
            val viewUnsupportedApplication = KeyboardUnsupportedApplicationView(context)
            viewUnsupportedApplication.listener = object :
                KeyboardUnsupportedApplicationView.Listener {
                override fun onShowTextKeyboard() {
                    listener?.onShowTextKeyboard()
                }
            }
            // The action listener reaches this overlay only if setKeyboardActionListener was
            // called before onStart; a later call forwards it to the sticker view alone.
            keyboardActionListener?.let {
                viewUnsupportedApplication.setKeyboardActionListener(it)
            }
            addView(viewUnsupportedApplication, viewsLayoutParams)
        }

        // Only this branch wires the sticker view's listeners and starts it with the editor's
        // connection.
        if (isAllowedMoveToMainScreen.not() && isAllowedStickers.not()) {
            viewKeyboard.setListenerEnableSearchMode {
                listenerEnableSearchMode?.invoke()
            }

            viewKeyboard.listener = object : KeyboardView.KeyboardViewListener {
                override fun onShowTextKeyboard() {
                    listener?.onShowTextKeyboard()
                }

                override fun onTabChanged(position: Int) {
                    showOnboardingLongtapIfRequired(position)
                }

                override fun onAddFriendmojiClicked() {
                    listener?.onAddFriendmojiClicked()
                }

            }
            viewKeyboard.onStart(editorInfo, inputConnection)
            showOnboardingLongtapIfRequired(viewKeyboard.getTabPosition())
        }
    }

    /**
     * Adds at most one onboarding overlay for the given tab. The stored once-flag is set before
     * inflating, so each hint appears once per profile, and tapping the overlay removes it. The
     * friendmoji hint also needs hasFriendmoji, which stays false until setHasFriendmoji(true) is
     * called.
     */
    private fun showOnboardingLongtapIfRequired(tabPosition: Int) {
        if (tabPosition == KeyboardView.NO_POSITION) {
            return
        }
        if (tabPosition == KeyboardView.TAB_MEMOJI_POSITION &&
            profileStorage.isKeyboardOnboardingLongtapMemojiDisplayedOnce()
                .not()
        ) {
            profileStorage.setKeyboardOnboardingLongtapMemojiDisplayedOnce(
                true
            )

            val viewOnboarding = LayoutInflater.from(context)
                .inflate(R.layout.view_onboarding_keyboard_longtap_memoji, null)
            viewOnboarding.setOnClickListener {
                viewKeyboard.removeView(viewOnboarding)
            }
            viewKeyboard.addView(viewOnboarding, viewsLayoutParams)
        } else if (tabPosition == KeyboardView.TAB_FRIENDMOJI_POSITION &&
            profileStorage.isKeyboardOnboardingLongtapFriendmojiDisplayedOnce()
                .not() && hasFriendmoji
        ) {
            profileStorage.setKeyboardOnboardingLongtapFriendmojiDisplayedOnce(
                true
            )

            val viewOnboarding = LayoutInflater.from(context)
                .inflate(R.layout.view_onboarding_keyboard_longtap_friendmoji, null)
            viewOnboarding.setOnClickListener {
                viewKeyboard.removeView(viewOnboarding)
            }
            viewKeyboard.addView(viewOnboarding, viewsLayoutParams)
        }
    }

    /**
     * Only clears the started flag; the overlays stay until the next onStart removes them.
     */
    fun onFinish() {
        isStarted = false
    }

    /**
     * Forwards the query with the SEARCH_STRING source tag; the null and two boolean arguments are
     * passed as fixed values.
     */
    fun searchAndNavigateToSuggestion(query: String) {
        viewKeyboard.searchAndNavigateToHashtag(
            query,
            null,
            true,
            true,
            MiraKeyboardStickerSharedSource.SEARCH_STRING
        )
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

    private var hasFriendmoji = false
    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        viewKeyboard.setHasFriendmoji(hasFriendmoji)
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        viewKeyboard.setHashtags(hashtags)
    }

    fun dispose() {
        viewKeyboard.dispose()
    }

    /**
     * Stored so that onStart can hand it to an unsupported-application view created after this
     * setter runs.
     */
    private var keyboardActionListener: KeyboardActionListener? = null

    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        this.keyboardActionListener = listener
        viewKeyboard.setKeyboardActionListener(listener)
    }

    fun setHasPremium(hasPremium: Boolean) {
        viewKeyboard.setHasPremium(hasPremium)
    }

    companion object {

        /**
         * Returns true when an activity handling ACTION_SEND with type image/png belongs to
         * packageName. Example: an app with such a share target gives true, so onStart builds the
         * sticker branch. A null name matches only an entry lacking activityInfo.
         */
        fun isPackageCouldReceiveImage(
            context: Context,
            packageName: String?
        ): Boolean {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            val list = context.packageManager.queryIntentActivities(intent, 0)
            for (info in list) {
                val pkg = info.activityInfo?.packageName
                if (packageName == pkg) {
                    return true
                }
            }
            return false
        }
    }

    private var packageName: String? = null

}
