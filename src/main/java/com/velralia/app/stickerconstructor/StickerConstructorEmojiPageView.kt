/*
 * Shows one page of custom emojis as a grid and passes taps on to the caller. Each constructor
 * inflates the page layout and wires a GridLayoutManager, a spacing decoration and an adapter
 * resolved from the DI container. setData then hands the emoji part to that adapter and scrolls to
 * its selected index. The change listener is not stored in this view; it is read from and written
 * to the adapter's own field.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.network.response.CustomEmojisResponse

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class StickerConstructorEmojiPageView : FrameLayout {

    private val di: DI by closestDI()

    /**
     * Resolved lazily through di on first use, which happens in initView while the view is being
     * constructed.
     */
    private val adapter by di.instance<StickerConstructorEmojiAdapter>()
    private lateinit var recyclerViewEmojis: RecyclerView

    private var constructorPartEmoji: StickerConstructorPart.StickerConstructorPartEmoji? = null

    /**
     * Backed by the adapter's listener field, so it takes effect whether it is set before or after
     * setData.
     */
    var listenerOnEmojiChanged: ((emoji: CustomEmojisResponse.Emoji, index: Int) -> Unit)?
        get() = adapter.listenerOnEmojiSelected
        set(value) {
            adapter.listenerOnEmojiSelected = value
        }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_sticker_constructor_emoji_page, this)

        val spanCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, true)

        recyclerViewEmojis = findViewById(R.id.view_constructor_page_emojis)
        recyclerViewEmojis.layoutManager = GridLayoutManager(context, spanCount)
        recyclerViewEmojis.addItemDecoration(StickerConstructorEmojiView.StickerConstructorEmojiItemDecoration(context))
        recyclerViewEmojis.adapter = adapter
    }

    fun setData(constructorPart: StickerConstructorPart.StickerConstructorPartEmoji) {
        constructorPartEmoji = constructorPart
        adapter.setData(constructorPart)

        // The stored selected index is used as an adapter position in the list that was just
        // handed to the adapter.
        recyclerViewEmojis.scrollToPosition(constructorPart.selectedEmojiIndex)
    }

}
