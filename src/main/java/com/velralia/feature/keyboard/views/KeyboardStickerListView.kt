/*
 * Shows a horizontal, scrollable row of stickers inside a keyboard and reports taps to a host
 * listener, along with the current input connection, editor info and share source. The host calls
 * onStartInputView for each input session, then supplies lists through setStickers or
 * reloadStickers. The inner adapter diffs the old list against the new one with DiffUtil and
 * applies the changes. Each holder forwards a tap through the adapter listener to this view, which
 * adds the session state and calls Listener.onStickerShare. A no-results layout is stacked over
 * the list; it starts hidden, and setStickerForNoResultView loads its image.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp
import com.velralia.core.utils.StickerDiffUtilCallback
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

class KeyboardStickerListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val recyclerView: RecyclerView
    private val recyclerLayoutManager: LinearLayoutManager
    private val adapterListener: RecyclerViewAdapter.Listener
    private val adapter: RecyclerViewAdapter

    private val viewNoResults: RelativeLayout
    private val imageViewNoResults: ImageView



    /**
     * Set by onStartInputView and passed unchanged to the host on every tap, so a tap reports
     * whatever session was stored last; it may be null.
     */
    private var editorInfo: EditorInfo? = null

    private var inputConnection: InputConnection? = null

    private var packageName: String? = null

    /**
     * Sent with every share and replaced by setSharedSource; the default is TOOLBAR until the host
     * changes it.
     */
    private var source: MiraKeyboardStickerSharedSource = MiraKeyboardStickerSharedSource.TOOLBAR

    private var listener: Listener? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.keyboard_sticker_list_background_color))

        recyclerLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Turns a holder tap into a share, always with isRecent set to false, using the state
        // fields as they are at click time rather than at construction.
        adapterListener = object : RecyclerViewAdapter.Listener {
            override fun onStickerClick(sticker: Sticker, position: Int) {
                listener?.onStickerShare(sticker, false, position, inputConnection, editorInfo, source)
            }
        }
        adapter = RecyclerViewAdapter(context, adapterListener)

        recyclerView = RecyclerView(context).apply {
            layoutManager = recyclerLayoutManager
            adapter = this@KeyboardStickerListView.adapter

            addItemDecoration(ItemDecoration(context))
        }

        // The recycler view is added before the no-results view, so the FrameLayout draws the
        // no-results layout on top of the list when it is shown.
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Inflated with a null parent and sized by the LayoutParams passed to addView below.
        viewNoResults = LayoutInflater.from(context).inflate(R.layout.view_keyboard_search_no_results, null) as RelativeLayout
        viewNoResults.visibility = View.GONE

        imageViewNoResults = viewNoResults.findViewById(R.id.view_keyboard_search_no_results_emoji)

        addView(viewNoResults, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun onStartInputView(editorInfo: EditorInfo?, inputConnection: InputConnection?) {
        this.editorInfo = editorInfo
        this.inputConnection = inputConnection
        packageName = editorInfo?.packageName
    }

    /**
     * Unlike setStickers, this always jumps back to the first item, whatever changes the diff
     * finds.
     */
    fun reloadStickers(stickers: List<Sticker>) {
        adapter.reloadStickers(stickers)
        recyclerView.scrollToPosition(0)
    }

    fun setIsPaymentRequired(isPaymentRequired: Boolean) {
        adapter.setIsPaymentRequired(isPaymentRequired)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        this.source = source
    }

    fun setStickerForNoResultView(sticker: Sticker?) {
        GlideApp.with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    /**
     * Scrolls to the start when the diff inserts, moves or removes items, or when forced. For
     * example, going from [A, B] to [X, A, B] reports an insert, so setStickers returns false and
     * the list scrolls to 0. If the diff reports only changed items, the current scroll position
     * is kept.
     */
    fun setStickers(stickers: List<Sticker>, forceScrollToBeginning: Boolean = false) {
        if (!adapter.setStickers(stickers) || forceScrollToBeginning) {
            recyclerView.scrollToPosition(0)
        }
    }

    interface Listener {
        fun onStickerShare(sticker: Sticker, isRecent: Boolean, position: Int, inputConnection: InputConnection?, editorInfo: EditorInfo?, source: MiraKeyboardStickerSharedSource)
    }

    private class ItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val offsetHorizontal = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_emoji_list_item_horisontal_offset)

        /**
         * The first item gets only a trailing offset, and every later item gets an offset on both
         * sides. With an offset of 4 px, the first item sits flush at the start and adjacent items
         * are 8 px apart.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, offsetHorizontal, 0)
            } else {
                outRect.set(offsetHorizontal, 0, offsetHorizontal, 0)
            }
        }
    }

    /**
     * Holds the current sticker list and payment flag, and rebuilds rows from them on every bind.
     */
    private class RecyclerViewAdapter(
        context: Context,
        private val listener: Listener
    ) : RecyclerView.Adapter<StickerViewHolder>() {

        override fun getItemCount() = stickers.size

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            holder.bind(stickers[position], position, isPaymentRequired)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val stickerView = StickerView(parent.context)
            // Every cell is a fixed square of itemSize pixels in both directions.
            stickerView.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)

            return StickerViewHolder(stickerView, listener)
        }



        private val itemSize = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        private var stickers = listOf<Sticker>()

        private var isPaymentRequired = false

        /**
         * The diff must be calculated against the old list before the field is replaced. The list
         * must be assigned before dispatch so that rebinds and item counts triggered by the
         * notifications read the new data.
         */
        fun reloadStickers(stickers: List<Sticker>) {
            val diffCallback = StickerDiffUtilCallback(this.stickers, stickers)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            this.stickers = stickers
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Setting the same value again does nothing. Otherwise only rows whose emoji is paid are
         * rebound, since the flag affects the lock state of those rows alone.
         */
        fun setIsPaymentRequired(isPaymentRequired: Boolean) {
            if (this.isPaymentRequired != isPaymentRequired) {
                this.isPaymentRequired = isPaymentRequired

                // Rebind paid stickers so their lock state is refreshed.
                stickers.forEachIndexed { index, sticker -> if (sticker.emoji.isPaid) { notifyItemChanged(index) } }
            }
        }

        /**
         * @return true if the update only changed existing items (no inserts, moves or removals).
         */
        fun setStickers(stickers: List<Sticker>): Boolean {
            // Wraps AdapterListUpdateCallback so the adapter still receives every notification,
            // while recording whether any structural change (insert, move or remove) happened
            // during dispatch.
            val adapterListUpdateCallback = object: ListUpdateCallback {

                private val adapterListUpdateCallback = AdapterListUpdateCallback(this@RecyclerViewAdapter)

                // Starts true for each call and can only be cleared, so one structural event makes
                // the result false.
                private var isChangedOnly = true

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapterListUpdateCallback.onChanged(position, count, payload)
                }

                override fun onInserted(position: Int, count: Int) {
                    adapterListUpdateCallback.onInserted(position, count)

                    isChangedOnly = false
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapterListUpdateCallback.onMoved(fromPosition, toPosition)

                    isChangedOnly = false
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapterListUpdateCallback.onRemoved(position, count)

                    isChangedOnly = false
                }

                fun isChangedOnly(): Boolean {
                    return isChangedOnly
                }

                fun setChangedOnly(isChangedOnly: Boolean) {
                    this.isChangedOnly = isChangedOnly
                }
            }

            val diffCallback = StickerDiffUtilCallback(this.stickers, stickers)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            // Same ordering as in reloadStickers: diff against the old list, store the new list,
            // then dispatch.
            this.stickers = stickers
            diffResult.dispatchUpdatesTo(adapterListUpdateCallback)

            return adapterListUpdateCallback.isChangedOnly()
        }

        interface Listener : StickerViewHolder.Listener
    }

    private class StickerViewHolder(
        private val viewSticker: StickerView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(viewSticker) {

        interface Listener {

            fun onStickerClick(sticker: Sticker, position: Int)
        }

        init {
            // The click handler reads the sticker stored by the most recent bind and the holder's
            // current adapter position. It does not read them when the listener is attached.
            viewSticker.setOnClickListener {
                // adapterPosition is NO_POSITION when the holder is not tied to a current adapter
                // position; the position saved at the last bind is used as a fallback in that
                // case.
                val position = adapterPosition
                listener.onStickerClick(sticker, if (position != RecyclerView.NO_POSITION) position else stickerPosition)
            }
        }

        /**
         * -1 until the first bind.
         */
        private var stickerPosition = -1

        private lateinit var sticker: Sticker

        /**
         * Stores the sticker and position that the click handler reads. It also refreshes the
         * image and the lock, which is shown only when the emoji is paid and payment is currently
         * required.
         */
        fun bind(sticker: Sticker, stickerPosition: Int, isPaymentRequired: Boolean) {
            this.sticker = sticker
            this.stickerPosition = stickerPosition

            viewSticker.setSticker(sticker)
            viewSticker.setIsLocked(sticker.emoji.isPaid && isPaymentRequired, true)
        }
    }
}
