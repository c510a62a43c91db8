/*
 * Shows the emojis of one emoji part of the sticker constructor as a selectable list. Each row
 * shows a preview image built from the part's face and that row's emoji. setData stores the part,
 * swaps in its emoji list, redraws every row and then restores the part's saved selection.
 * Selection changes reported by the base adapter are passed on to listenerOnEmojiSelected with the
 * emoji at that position.
 */
package com.velralia.app.stickerconstructor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.adapters.SelectableViewAdapter
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.network.response.CustomEmojisResponse
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Adapter for RecyclerView which contains list of emoji for part of type [StickerConstructorPart.StickerConstructorPartEmoji]
 *
 * Params:
 * [repositoryStickerImageUrl] – repository used to build sticker image urls for the items
 *
 * [listenerOnEmojiSelected] – callback to listen when selected emoji changes.
 */
class StickerConstructorEmojiAdapter(private val repositoryStickerImageUrl: StickerImageUrlRepository) :
        SelectableViewAdapter<StickerConstructorEmojiAdapter.EmojiViewHolder>() {

    var listenerOnEmojiSelected: ((emoji: CustomEmojisResponse.Emoji, position: Int) -> Unit)? = null

    private var constructorPart: StickerConstructorPart.StickerConstructorPartEmoji? = null

    private var items: List<CustomEmojisResponse.Emoji> = emptyList()

    /**
     * The selection callback reaches the adapter through this weak reference, so it does nothing
     * once the adapter is gone.
     */
    private val weakThis = WeakReference(this)

    init {
        // Registered once, at construction. The reported position indexes items directly, so it
        // must be valid for the list set by the latest setData.
        setOnSelectionChangedListener { _, position ->
            weakThis.get()?.apply { listenerOnEmojiSelected?.invoke(items[position], position) }
        }
    }

    class EmojiViewHolder(val itemEmojiView: StickerConstructorEmojiView) : RecyclerView.ViewHolder(itemEmojiView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemEmojiView = holder.itemEmojiView
        // setData assigns constructorPart and items together, and before it runs items is empty,
        // so any row bound here has a part.
        constructorPart?.apply {

            // The preview emoji uses the item's id as a string, the item's default emotion and the
            // part's face, with zero for the remaining number and for every text box bound.
            @Suppress("DEPRECATION")
            val emoji = ConstructorEmoji(
                items[position].id.toString(),
                items[position].defaultEmotion,
                this.face,
                0,
                ConstructorEmoji.TextBox(0f, 0f, 0f, 0f)
            )

            // The URL is built with the device's default locale at bind time, so rows bound later
            // follow any change to that locale.
            itemEmojiView.setImageBitmapUrl(
                repositoryStickerImageUrl.getStickerImageUrl(
                    StickerData(
                        this.face,
                        null,
                        emoji,
                        Locale.getDefault()
                    )
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EmojiViewHolder(StickerConstructorEmojiView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })

    /**
     * Method to set new part to adapter.
     * Replaces list and selected item position accordingly.
     */
    fun setData(constructorPart: StickerConstructorPart.StickerConstructorPartEmoji) {
        this.constructorPart = constructorPart
        this.items = constructorPart.emojis
        // The list is refreshed before the selection is restored, so selectedEmojiIndex refers to
        // the new items rather than the old ones.
        notifyDataSetChanged()
        setSelectedPosition(constructorPart.selectedEmojiIndex, false)
    }

}
