/*
 * Hosts a sticker-and-emoji keyboard panel: a paged sticker grid with its tab strip, a horizontal
 * row of hashtag suggestions, and buttons for switching to the text keyboard, searching and
 * deleting. The constructor inflates the layout, wires up the pager adapter and restores the last
 * selected page from private preferences. Only then does it bind the tab strip to the pager, so
 * tabPosition starts at the restored page. User actions from the pager adapter, the suggestions
 * row and the buttons become calls on one KeyboardViewListener, while the setters push sticker
 * lists, hashtags and flags down into the two adapters.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.google.android.material.tabs.TabLayout
import com.velralia.app.widgets.EmojisTabLayout
import com.velralia.app.widgets.MirrorViewPager
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.emojisgrid.HashtagsRecyclerViewAdapter
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

/**
 * JvmOverloads generates the shorter constructors, including the two-argument form used when
 * inflating from XML; all setup runs in the init block.
 */
class KeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These indices are compared against TabLayout and pager positions: 0 memoji, 1 friendmoji, 2
     * emoji; NO_POSITION is tabPosition's value before init assigns it.
     */
    companion object {
        val TAB_MEMOJI_POSITION = 0
        val NO_POSITION = -1
        val TAB_FRIENDMOJI_POSITION = 1
        val TAB_EMOJI_POSITION = 2

        /**
         * Name of the private preferences file; the code here stores only the last selected page
         * index in it.
         */
        private const val SHARED_PREFERENCES_LATEST_TAB =
            "d14aa747-1735-49d5-bb24-23261c2918df"
        private const val KEY_LATEST_TAB_INDEX = "latest_tab_index"
    }

    /**
     * This flag is read only when a tab is selected, so setHasFriendmoji does not change
     * suggestion visibility until the next selection.
     */
    private var hasFriendmoji: Boolean = false

    var listenerEnableSearchMode: (() -> Unit)? = null
    var listener: KeyboardViewListener? = null

    private lateinit var viewEmojisViewPager: MirrorViewPager

    private val recyclerViewSuggestionsAdapter = HashtagsRecyclerViewAdapter()
    private lateinit var viewSuggestions: RecyclerView

    /**
     * Readable from outside but written only by this view: first from the pager's current item
     * during init, then on each tab selection.
     */
    var tabPosition: Int = NO_POSITION
        private set

    private lateinit var viewEmojisTabLayout: EmojisTabLayout

    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_LATEST_TAB, Context.MODE_PRIVATE)
    }

    private val viewEmojisViewPagerAdapter: EmojisViewPagerKeyboardAdapter

    init {
        inflate(context, com.velralia.feature.keyboard.R.layout.view_keyboard, this)
        viewEmojisViewPagerAdapter = EmojisViewPagerKeyboardAdapter(context)
        viewEmojisViewPager =
            findViewById(com.velralia.feature.keyboard.R.id.view_keyboard_emojis)

        // Each adapter section is turned into the listener's boolean argument, which is true only
        // when section equals TAB_FRIENDMOJI_POSITION (1); section 0 or 2 gives false.
        viewEmojisViewPagerAdapter.listener = object : EmojisViewPagerKeyboardAdapter.Listener {
            override fun onStickerShare(
                sticker: Sticker,
                section: Int,
                position: Int
            ) {
                listener?.onStickerShare(
                    sticker,
                    TAB_FRIENDMOJI_POSITION == section,
                    position,
                    MiraKeyboardStickerSharedSource.GRID
                )
            }

            // Unlike a share, which always reports GRID, a long click passes through the source
            // that the adapter supplies.
            override fun onStickerLongClick(
                sticker: Sticker,
                section: Int,
                positionInSection: Int,
                touchPoint: Point,
                source: MiraKeyboardStickerSharedSource
            ) {
                listener?.onStickerLongClick(
                    sticker,
                    TAB_FRIENDMOJI_POSITION == section,
                    positionInSection,
                    source,
                    touchPoint
                )
            }

            override fun onAddFriendmojiClicked() {
                listener?.onAddFriendmojiClicked()
            }
        }
        viewEmojisViewPager.adapter = viewEmojisViewPagerAdapter
        // Every page change is saved with apply(), which writes in the background, so the next
        // KeyboardView that is built reads the last page.
        viewEmojisViewPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                sharedPreferences.edit().putInt(KEY_LATEST_TAB_INDEX, position).apply()
            }
        })
        // -1 means no page was saved; a saved index outside 0 until count is ignored and the pager
        // keeps its default item, for example 3 when the adapter has three pages.
        val tabIndex = sharedPreferences.getInt(
            KEY_LATEST_TAB_INDEX,
            -1
        )
        if (tabIndex > -1 && tabIndex < viewEmojisViewPagerAdapter.count) {
            viewEmojisViewPager.currentItem = tabIndex
        }

        viewSuggestions = findViewById(R.id.view_keyboard_emojis_tags_view)
        viewSuggestions.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewSuggestions.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))
        viewSuggestions.adapter = recyclerViewSuggestionsAdapter
        recyclerViewSuggestionsAdapter.setListener(object :
            HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                // With tab 0 selected the listener gets memoji true and friendmoji false; with tab
                // 1 or 2 it gets memoji false and friendmoji true. viewEmojisTabLayout is read
                // only when a click arrives, after init has assigned it.
                val shouldDisplayMemoji = viewEmojisTabLayout.selectedTabPosition == TAB_MEMOJI_POSITION
                listener?.onHashtagClick(hashtag, shouldDisplayMemoji, !shouldDisplayMemoji, MiraKeyboardStickerSharedSource.CATEGORY)
            }
        })

        // This runs before the tab strip is attached, so the value reflects the page restored
        // above.
        tabPosition = viewEmojisViewPager.currentItem
        viewEmojisTabLayout = findViewById(R.id.view_keyboard_styles)
        // Passing true makes TabLayout refresh its tabs when the pager adapter's data changes; the
        // icons come from the adapter's icons list.
        viewEmojisTabLayout.setupWithViewPager(viewEmojisViewPager, true)
        viewEmojisTabLayout.setIconResIds(viewEmojisViewPagerAdapter.icons)
        viewEmojisTabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Suggestions are hidden on the emoji tab and on an empty friendmoji tab
                viewSuggestions.visibility =
                    if ((tab.position != TAB_FRIENDMOJI_POSITION || hasFriendmoji) && tab.position != TAB_EMOJI_POSITION) View.VISIBLE else View.GONE
                // A selection records tabPosition and notifies the listener; reselecting or
                // unselecting a tab does nothing.
                tabPosition = tab.position
                listener?.onTabChanged(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })

        findViewById<View>(R.id.view_keyboard_switch_to_text).setOnClickListener {
            listener?.onShowTextKeyboard()
        }

        findViewById<View>(R.id.view_keyboard_search).setOnClickListener {
            listenerEnableSearchMode?.invoke()
        }

        findViewById<View>(R.id.view_keyboard_delete).setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    /**
     * Stores the flag for the suggestions visibility rule and passes it on to the pager adapter.
     */
    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        viewEmojisViewPagerAdapter.setHasFriendmoji(hasFriendmoji)
    }

    fun setStickersMemojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemojiRecent(stickers)
    }

    fun setStickersMemoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersMemoji(stickers)
    }

    fun setStickersFriendmojiRecent(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmojiRecent(stickers)
    }

    fun setStickersFriendmoji(stickers: List<Sticker>) {
        viewEmojisViewPagerAdapter.setStickersFriendmoji(stickers)
    }

    /**
     * This setter and onTabSelected both write the suggestions row's visibility, so whichever runs
     * last decides; a list with zero or one hashtag hides the row.
     */
    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)

        viewSuggestions.visibility = if (hashtags.size > 1) View.VISIBLE else View.GONE
    }

    /**
     * The same action listener feeds both the pager adapter and the delete key's touch handler.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojisViewPagerAdapter.setKeyboardActionListener(listener)
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }

    fun setHasPremium(hasPremium: Boolean) {
        viewEmojisViewPagerAdapter.setHasPremium(hasPremium)
    }

    /**
     * Every call from this view goes through the nullable listener property, so no events are
     * delivered while it is null.
     */
    interface KeyboardViewListener {

        fun onHashtagClick(
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            source: MiraKeyboardStickerSharedSource
        )

        fun onStickerShare(
            sticker: Sticker,
            isRecent: Boolean,
            position: Int,
            source: MiraKeyboardStickerSharedSource
        )

        fun onStickerLongClick(
            sticker: Sticker,
            isRecent: Boolean,
            position: Int,
            source: MiraKeyboardStickerSharedSource,
            touchPoint: Point
        )

        fun onAddFriendmojiClicked()

        fun onTabChanged(position: Int)

        fun onShowTextKeyboard()
    }
}
