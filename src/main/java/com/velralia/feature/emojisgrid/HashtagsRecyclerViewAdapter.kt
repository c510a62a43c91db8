/*
 * Shows a list of hashtags as text chips, each with its hashtag's colour as background, and
 * reports a tap on a chip through the Listener given to setListener. setHashtags keeps the
 * adapter's own copy of the list, uses DiffUtil to tell the RecyclerView what changed, and
 * onBindViewHolder reads that copy by position. The nested HashtagItemDecoration spaces the chips
 * and works apart from the adapter.
 */
package com.velralia.feature.emojisgrid

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.utils.HashtagsDiffUtilCallback
import com.velralia.core.data.Hashtag

/**
 * A row of hashtags, each a chip of its own colour; a tap reports the hashtag to [Listener].
 */
class HashtagsRecyclerViewAdapter : RecyclerView.Adapter<HashtagsRecyclerViewAdapter.ViewHolder>() {

    interface Listener {
        fun onHashtagClick(hashtag: Hashtag)
    }

    private val hashtags = mutableListOf<Hashtag>()

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        // The diff reads the old list, so it runs before the list is replaced.
        val result = DiffUtil.calculateDiff(HashtagsDiffUtilCallback(this.hashtags.toList(), hashtags))
        // The copy passed to the callback keeps the old items, so clearing the owned list here
        // does not change what the diff compared.
        this.hashtags.clear()
        this.hashtags.addAll(hashtags)
        // Dispatching after the swap means the rebinds it triggers read the new list.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = hashtags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 12dp in pixels, truncated: at density 2.0 this is 24px left and right and 12px top and
        // bottom.
        val padding = (parent.resources.displayMetrics.density * 12).toInt()
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hashtag = hashtags[position]
        holder.textView.text = hashtag.name
        holder.textView.setBackgroundColor(hashtag.color)
        // The listener is read at tap time, so a later setListener call reaches chips already
        // bound; with no listener the tap is dropped.
        holder.textView.setOnClickListener { listener?.onHashtagClick(hashtag) }
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Spaces the chips apart: a gap after each one and before the first.
     */
    class HashtagItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * 8dp in pixels, truncated; at density 3.0 it is 24px.
         */
        private val space = (context.resources.displayMetrics.density * 8).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the view at adapter position 0 gets a left gap; a view whose position is
            // NO_POSITION (-1) gets only the right one.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space
            }
            outRect.right = space
        }
    }
}
