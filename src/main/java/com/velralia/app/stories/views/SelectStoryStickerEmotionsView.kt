/*
 * Shows a horizontal RecyclerView of stickers and a "show all" action, both taken from an inflated
 * layout. A sticker tap goes from its view holder to the adapter's listener, which is the private
 * object below. That object forwards the tap to listenerOnStickerClick, always tagged as
 * StoryStickerType.EMOTION. Both public listeners are lateinit and must be set before the user
 * taps. setStickers diffs the new list against the current one and dispatches only the changes.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stories.R
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker

class SelectStoryStickerEmotionsView(context: Context) : FrameLayout(context) {
    /**
     * Reads listenerOnStickerClick at click time, so the adapter can be built during construction
     * before any listener exists. It is declared above recyclerViewAdapter because property
     * initializers run from top to bottom.
     */
    private val recyclerViewAdapterOnStickerClickListener = object : OnStickerClickListener {
        override fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType) {
            listenerOnStickerClick.onStickerClick(sticker, stickerType)
        }
    }

    /**
     * With this view as the root, the layout is attached here and the returned view is this view
     * itself, so the lookups below find its children.
     */
    private val view = inflate(context, R.layout.view_select_story_sticker_emotions, this)
    private val recyclerViewAdapter = RecyclerViewAdapter(recyclerViewAdapterOnStickerClickListener)

    private lateinit var listenerOnShowAllEmotionsClick: OnShowAllEmotionsClickListener
    private lateinit var listenerOnStickerClick: OnStickerClickListener

    init {
        view.findViewById<View>(R.id.textViewShowAll).setOnClickListener {
            listenerOnShowAllEmotionsClick.onShowAllEmotionsClick()
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Without an animator, the changes dispatched by DiffUtil are applied without
            // animation.
            itemAnimator = null

            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            adapter = recyclerViewAdapter
        }
    }

    fun setOnShowAllEmotionsClickListener(listener: OnShowAllEmotionsClickListener) {
        this.listenerOnShowAllEmotionsClick = listener
    }

    fun setOnStickerClickListener(listener: OnStickerClickListener) {
        this.listenerOnStickerClick = listener
    }

    fun setStickers(stickers: List<Sticker>) {
        recyclerViewAdapter.setStickers(stickers)
    }

    interface OnShowAllEmotionsClickListener {
        fun onShowAllEmotionsClick()
    }

    interface OnStickerClickListener {
        fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType)
    }

    private class RecyclerViewAdapter(
        private val listenerOnStickerClick: OnStickerClickListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.StickerViewHolder>() {
        /**
         * Always replaced with a whole new list, never changed in place, so the diff can compare
         * the old and new lists.
         */
        private var stickers: List<Sticker> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val stickerView = StickerView(parent.context, StickerView.ForceSquareMode.BY_HEIGHT)
            stickerView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            return StickerViewHolder(stickerView, listenerOnStickerClick)
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            // Indexes the list that setStickers swapped in before dispatching, so positions match
            // the notified sizes.
            holder.bind(stickers[position])
        }

        override fun getItemCount() = stickers.size

        fun setStickers(stickers: List<Sticker>) {
            // The old list is captured before the swap. calculateDiff runs on the calling thread,
            // so large lists cost time on that thread.
            val diffUtilCallback = DiffUtilCallback(this.stickers, stickers)
            val diffUtilResult = DiffUtil.calculateDiff(diffUtilCallback)

            // The list must be swapped before dispatchUpdatesTo, because the RecyclerView may
            // query getItemCount and bind right away.
            this.stickers = stickers

            diffUtilResult.dispatchUpdatesTo(this)
        }

        class StickerViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : RecyclerView.ViewHolder(view) {
            /**
             * Set in bind, which the adapter calls before a holder is shown, so a click finds it
             * assigned.
             */
            private lateinit var sticker: Sticker

            init {
                // Registered once per holder. Because it reads sticker at click time, a recycled
                // holder reports the sticker it was last bound to.
                view.setOnClickListener {
                    listenerOnStickerClick.onStickerClick(
                        sticker,
                        StoryStickerType.EMOTION
                    )
                }
            }

            fun bind(sticker: Sticker) {
                this.sticker = sticker

                view.setSticker(sticker)
            }
        }

        private class DiffUtilCallback(
            private val itemsOld: List<Sticker>,
            private val itemsNew: List<Sticker>
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = itemsOld.size

            override fun getNewListSize(): Int = itemsNew.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldSticker = itemsOld[oldItemPosition]
                val newSticker = itemsNew[newItemPosition]

                // Items are matched by emoji id alone. For example, if two lists hold a sticker
                // with the same emoji id but other fields differ, it counts as the same item, and
                // areContentsTheSame then decides whether it is rebound.
                return oldSticker.emoji.id == newSticker.emoji.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }
    }
}
