/*
 * Hosts three ViewPager pages: a Memoji sticker grid, a Friendmoji sticker grid inside a
 * FrameLayout that can stack an onboarding view over it, and an emoji palettes view inflated on
 * first request. Both grids are built at construction, so stickers, premium state and the
 * Friendmoji flag can be pushed in before any page is shown, and their tap and long-press events
 * go to the single listener field. A KeyboardActionListener that arrives before the palettes exist
 * is held and applied when they are inflated. The pager's setPrimaryItem calls start the palettes
 * while page 2 is current and stop them on any other page.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.viewpager.widget.PagerAdapter

import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Sticker
import com.velralia.feature.keyboard.R
import com.velralia.feature.keyboard.data.KeyboardIconsRepository
import com.velralia.mira.MiraKeyboardStickerSharedSource

class EmojisViewPagerKeyboardAdapter(
    context: Context
) : PagerAdapter() {

    /**
     * Callbacks read at event time from the nullable listener field, so events that fire while it
     * is null are dropped.
     */
    interface Listener {
        fun onStickerShare(sticker: Sticker, section: Int, position: Int)
        fun onStickerLongClick(sticker: Sticker, section: Int, positionInSection: Int, touchPoint: Point, source: MiraKeyboardStickerSharedSource)
        fun onAddFriendmojiClicked()
    }

    var listener: Listener? = null

    /**
     * Created once and re-added on every instantiateItem for position 0, so its stickers and
     * premium state survive the page being destroyed.
     */
    private val emojisViewMemoji = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)
        setListenerOnStickerClick { section, position, _, sticker ->
            listener?.onStickerShare(sticker, section, position)
        }
        setListenerOnStickerLongClick { section, position, longClickPoint, sticker ->
            listener?.onStickerLongClick(sticker, section, position, longClickPoint, MiraKeyboardStickerSharedSource.GRID)
        }
    }

    /**
     * Last position passed to setPrimaryItem; -1 until the pager first reports one.
     */
    private var previousPrimaryItem = -1

    private val emojisViewFriendmoji = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)
        setListenerOnStickerClick { section, position, _, sticker ->
            listener?.onStickerShare(sticker, section, position)
        }
        setListenerOnStickerLongClick { section, position, longClickPoint, sticker ->
            listener?.onStickerLongClick(sticker, section, position, longClickPoint, MiraKeyboardStickerSharedSource.GRID)
        }
    }

    /**
     * Children added later draw above earlier ones, so an onboarding view added by
     * setHasFriendmoji covers the grid.
     */
    private val emojisViewFriendmojiContainer = FrameLayout(context).apply {
        addView(emojisViewFriendmoji, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    // Emoji palettes
    private var viewEmojiPalettes: EmojiPalettesView? = null
    /**
     * Set by setKeyboardActionListener only while viewEmojiPalettes is null, and cleared once
     * handed to the inflated view.
     */
    private var pendingKeyboardActionListener: KeyboardActionListener? = null

    // Onboarding view shown when there is no Friendmoji
    private var emojisViewFriendmojiOnboarding: View? = null

    override fun getCount(): Int {
        return 3
    }

    /**
     * Read from the repository on each access.
     */
    val icons: List<Int>
        get() = KeyboardIconsRepository.ICON_DRAWABLE_IDS

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            0 -> {
                container.addView(
                    emojisViewMemoji,
                    0,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

                emojisViewMemoji
            }
            1 -> {
                container.addView(
                    emojisViewFriendmojiContainer,
                    0,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

                emojisViewFriendmojiContainer
            }
            2 -> {
                // After destroyItem the cached palettes view is added back rather than inflated
                // again; the return exits instantiateItem with it.
                viewEmojiPalettes?.let {
                    container.addView(it)
                    return it
                }

                // Inflated with the switcher's theme context and no parent, then added to the
                // container by hand.
                val viewEmojiPalettes = LayoutInflater.from(KeyboardSwitcher.getInstance().themeContext)
                    .inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView

                // Applies a listener that setKeyboardActionListener received before this view
                // existed.
                pendingKeyboardActionListener?.let {
                    viewEmojiPalettes.setKeyboardActionListener(it)
                    pendingKeyboardActionListener = null
                }

                this.viewEmojiPalettes = viewEmojiPalettes
                container.addView(viewEmojiPalettes)

                viewEmojiPalettes
            }
            else -> throw IllegalArgumentException("Wrong item index: $position.")
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        // Start settings are read from the switcher on each call; for example swiping from page 2
        // to page 1 reaches the else branch and stops the palettes.
        if (position == 2) {
            val switcher = KeyboardSwitcher.getInstance()
            viewEmojiPalettes?.let {
                it.setHardwareAcceleratedDrawingEnabled(switcher.isHardwareAcceleratedDrawingEnabled)
                it.startEmojiPalettes(
                    switcher.emojiPalettesSwitchToAlphaLabel,
                    switcher.emojiPalettesKeyVisualAtributes,
                    switcher.emojiPalettesKeyboardIcons
                )
            }
        } else {
            // Does nothing if page 2 has never been instantiated.
            viewEmojiPalettes?.stopEmojiPalettes()
        }

        previousPrimaryItem = position
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches; the fields keep every page view for reuse.
        container.removeView(obj as View?)
    }

    fun setHasPremium(hasPremium: Boolean) {
        emojisViewMemoji.setHasPremium(hasPremium)
        emojisViewFriendmoji.setHasPremium(hasPremium)
    }

    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        // The null check keeps repeated false calls from stacking a second onboarding view; a true
        // call with no onboarding present changes nothing.
        if (!hasFriendmoji && emojisViewFriendmojiOnboarding == null) {
            // Create an onboarding to add Friendmoji
            val context = emojisViewMemoji.context
            val onboardingFriendmoji: View = createFriendmojiOnboarding(context)
            emojisViewFriendmojiOnboarding = onboardingFriendmoji

            emojisViewFriendmojiContainer.addView(onboardingFriendmoji, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        } else if (hasFriendmoji) {
            // Remove "no Friendmoji" onboarding
            emojisViewFriendmojiOnboarding?.let {
                emojisViewFriendmojiContainer.removeView(it)
                emojisViewFriendmojiOnboarding = null
            }
        }
    }

    /**
     * Goes straight to the grid, which exists even when page 0 is not attached.
     */
    fun setStickersMemoji(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersAll(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersAll(stickers)
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersRecent(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersRecent(stickers)
    }

    /**
     * If the palettes exist the listener is applied now; otherwise it is stored, and a later call
     * before inflation overwrites the stored one.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        val view = viewEmojiPalettes
        if (view != null) {
            view.setKeyboardActionListener(listener)
        } else {
            pendingKeyboardActionListener = listener
        }
    }

    /**
     * The button reads the listener field at click time, so a listener assigned after the
     * onboarding is built still gets the callback.
     */
    private fun createFriendmojiOnboarding(context: Context): View {
        val onboardingFriendmoji = LayoutInflater.from(context)
            .inflate(R.layout.view_onboarding_keyboard_friendmoji, null)

        val addFriendmojiButton = onboardingFriendmoji.findViewById<ImageButton>(R.id.view_onboarding_keyboard_friendmoji_add)
        addFriendmojiButton.setOnClickListener {
            listener?.onAddFriendmojiClicked()
        }

        return onboardingFriendmoji
    }
}
