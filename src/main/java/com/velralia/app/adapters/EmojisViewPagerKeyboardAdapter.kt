package com.velralia.app.adapters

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
import com.velralia.app.R
import com.velralia.app.data.repositories.KeyboardIconsRepository
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Sticker
import java.lang.ref.WeakReference

/**
 * Adapter with [EmojisView] for [ViewPager] in keyboard.
 *
 * @param context Context to be able to use view inflater inside and resources.
 */
class EmojisViewPagerKeyboardAdapter(
    context: Context
) : PagerAdapter() {

    /**
     * Pager positions of the three pages; getCount must stay equal to the number of positions.
     */
    companion object {
        private const val ITEM_MEMOJI_ROW       = 0
        private const val ITEM_FRIENDMOJI_ROW   = 1
        private const val ITEM_EMOJI            = 2
    }

    /**
     * Listener for some events.
     */
    var listener: Listener? = null

    /**
     * View with memoji rows.
     */
    private val emojisViewMemoji = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)
        // The listener is read when the click happens, so assigning it after construction still
        // works. Arguments are reordered so the sticker comes first.
        setListenerOnStickerClick { section, index, _, sticker -> this@EmojisViewPagerKeyboardAdapter.listener?.onStickerShare(sticker, section, index) }
        setListenerOnStickerLongClick { section, index, point, sticker -> this@EmojisViewPagerKeyboardAdapter.listener?.onStickerLongClick(sticker, section, index, point) }
    }

    /**
     * Weak reference to the context, used to inflate the friendmoji onboarding view.
     */
    private val weakContext = WeakReference(context)

    /**
     * Position of the previous primary item.
     */
    private var previousPrimaryItem = -1

    /**
     * View with friendmoji rows.
     */
    private val emojisViewFriendmoji = EmojisView(context, 3, true).apply {
        setShouldDisplaySectionHeaders(true)
        setListenerOnStickerClick { section, index, _, sticker -> this@EmojisViewPagerKeyboardAdapter.listener?.onStickerShare(sticker, section, index) }
        setListenerOnStickerLongClick { section, index, point, sticker -> this@EmojisViewPagerKeyboardAdapter.listener?.onStickerLongClick(sticker, section, index, point) }
    }

    /**
     * Container of [emojisViewFriendmoji].
     */
    private val emojisViewFriendmojiContainer = FrameLayout(context)
        .apply {
            // The friendmoji page is this container, not the sticker view itself, so the
            // onboarding view can be layered over it without changing the pager page. Views added
            // later draw on top.
            addView(emojisViewFriendmoji, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

    /**
     * Friendmoji onboarding if there is no user's friendmoji yet and onboarding should show.
     * Null by default.
     */
    private var emojisViewFriendmojiOnboarding: View? = null

    /**
     * View pager emoji palettes.
     */
    private val viewEmojiPalettes by lazy {
        // Inflated with the keyboard theme context rather than the adapter's context. It is
        // created on first access, which may come from setKeyboardActionListener, instantiateItem
        // or setPrimaryItem.
        LayoutInflater.from(KeyboardSwitcher.getInstance().themeContext)
            .inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView
    }

    /**
     * @return Keyboard icons.
     */
    fun getIcons() : List<Int> {
        return KeyboardIconsRepository.ICON_DRAWABLE_IDS
    }

    /**
     * Sets the recent stickers for [emojisViewMemoji] embedded view.
     *
     * @param stickers The recent stickers for [emojisViewMemoji] embedded view.
     */
    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersRecent(stickers)
    }

    /**
     * Sets the all stickers for [emojisViewMemoji] embedded view.
     *
     * @param stickers The all stickers for [emojisViewMemoji] embedded view.
     */
    fun setStickersMemoji(stickers: List<Sticker>) {
        emojisViewMemoji.setStickersAll(stickers)
    }

    /**
     * Sets the recent stickers for [emojisViewFriendmoji] embedded view.
     *
     * @param stickers The recent stickers for [emojisViewFriendmoji] embedded view.
     */
    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersRecent(stickers)
    }

    /**
     * Sets the all stickers for [emojisViewFriendmoji] embedded view.
     *
     * @param stickers The all stickers for [emojisViewFriendmoji] embedded view.
     */
    fun setStickersFriendmoji(stickers: List<Sticker>) {
        emojisViewFriendmoji.setStickersAll(stickers)
    }

    /**
     * Sets whether the view pager has friendmoji. If there is no friendmoji - it shows onboarding
     * instead.
     *
     * @param hasFriendmoji Whether the view pager has friendmoji.
     */
    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        // The onboarding is added only when there are no friendmoji and none is shown yet, so
        // repeated false calls never stack copies. A true call removes it if present, and
        // otherwise does nothing.
        if (hasFriendmoji || emojisViewFriendmojiOnboarding != null) {
            if (hasFriendmoji) {
                emojisViewFriendmojiOnboarding?.let {
                    emojisViewFriendmojiContainer.removeView(it)
                    emojisViewFriendmojiOnboarding = null
                }
            }
        } else {
            // If the context has been collected, no onboarding is added and the field stays null,
            // so a later false call tries again.
            weakContext.get()?.let {
                val friendmojiOnboardingView = createFriendmojiOnboarding(it)
                emojisViewFriendmojiOnboarding = friendmojiOnboardingView
                emojisViewFriendmojiContainer.addView(friendmojiOnboardingView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }
        }
    }

    /**
     * Sets keyboard action listener to [viewEmojiPalettes].
     *
     * @param listener Define the listener of key press/release events.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojiPalettes.setKeyboardActionListener(listener)
    }

    /**
     * Sets whether user has premium.
     *
     * @param hasPremium Whether user has premium.
     */
    fun setHasPremium(hasPremium: Boolean) {
        emojisViewMemoji.setHasPremium(hasPremium)
        emojisViewFriendmoji.setHasPremium(hasPremium)
    }

    /**
     * Creates a friendmoji onboarding view that shows if there is no user's friendmoji yet.
     *
     * @param context Context to be able to use view inflater inside and resources.
     * @return Friendmoji onboarding view that shows if there is no user's friendmoji yet.
     */
    private fun createFriendmojiOnboarding(context: Context) : View {
        val friendmojiOnboardingView = LayoutInflater.from(context)
            .inflate(R.layout.view_onboarding_keyboard_friendmoji, null)

        // The layout must contain this button, or findViewById returns null and the call throws.
        // The listener is read at click time.
        friendmojiOnboardingView.findViewById<ImageButton>(R.id.view_onboarding_keyboard_friendmoji_add)
            .setOnClickListener { listener?.onAddFriendmojiClicked() }

        return friendmojiOnboardingView
    }

    override fun getCount(): Int {
        return 3
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page is keyed by its own view, since instantiateItem returns the view it added.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            ITEM_MEMOJI_ROW -> {
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // Inserted at index 0 with full-size params; the palettes page below is appended
                // at the end with default params.
                container.addView(emojisViewMemoji, 0, params)

                emojisViewMemoji
            }

            ITEM_FRIENDMOJI_ROW -> {
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                container.addView(emojisViewFriendmojiContainer, 0, params)

                emojisViewFriendmojiContainer
            }

            ITEM_EMOJI -> {
                container.addView(viewEmojiPalettes)

                viewEmojiPalettes
            }

            else -> throw IllegalArgumentException("Wrong item index: $position.")
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem only ever returns a View.
        container.removeView(`object` as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        // ViewPager can call this several times for the same position, so start and stop may run
        // repeatedly while the page stays primary.
        if (position == ITEM_EMOJI) {
            KeyboardSwitcher.getInstance()
                .let {
                    // Hardware drawing is set before the palettes start, using the switcher's
                    // current values.
                    viewEmojiPalettes.setHardwareAcceleratedDrawingEnabled(it.isHardwareAcceleratedDrawingEnabled)
                    viewEmojiPalettes.startEmojiPalettes(
                        it.emojiPalettesSwitchToAlphaLabel,
                        it.emojiPalettesKeyVisualAtributes,
                        it.emojiPalettesKeyboardIcons
                    )
                }
        } else {
            // Reading viewEmojiPalettes here also inflates it if it has not been created yet.
            viewEmojiPalettes.stopEmojiPalettes()
        }

        previousPrimaryItem = position
    }

    interface Listener {

        /**
         * Callback on click of add friendmoji button.
         */
        fun onAddFriendmojiClicked()

        /**
         * On long click on sticker.
         */
        fun onStickerLongClick(localizedSticker: Sticker, section: Int, position: Int, touchPoint: Point)

        /**
         * On simple click on sticker.
         */
        fun onStickerShare(localizedSticker: Sticker, section: Int, position: Int)

    }

}
