/*
 * Shows a horizontal list of search suggestions, one EmojiSearchRecyclerItemView per item.
 * setSuggestions diffs the new list against the current one and dispatches the changes. Each
 * holder keeps its bound suggestion and reports it to the adapter's click listener.
 * TagItemDecoration adds horizontal padding, with wider outer spacing at the first and last items.
 */
package com.velralia.app.adapters

import android.content.Context
import android.graphics.Rect
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.velralia.app.R
import com.velralia.app.data.Suggestion
import com.velralia.app.utils.SuggestionsDiffUtilCallback
import com.velralia.app.views.main.tags.EmojiSearchRecyclerItemView

class SuggestionsRecyclerViewAdapter : RecyclerView.Adapter<SuggestionsRecyclerViewAdapter.SuggestionViewHolder>() {

    private var suggestions: List<Suggestion> = emptyList()

    /**
     * Optional. It is read when a click happens, so it can be set or swapped after holders exist.
     */
    var listenerOnSuggestionClicked: ((suggestion: Suggestion) -> Unit)? = null

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.setSuggestion(suggestions[position])
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = EmojiSearchRecyclerItemView(parent.context)
        view.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)

        val viewHolder = SuggestionViewHolder(view)
        viewHolder.setOnSuggestionClickListener {
            listenerOnSuggestionClicked?.invoke(it)
        }

        return viewHolder
    }

    fun setSuggestions(suggestions: List<Suggestion>) {
        // The diff is computed before the stored list is replaced, and dispatched after, so
        // rebinds read the new list.
        val diffResult = DiffUtil.calculateDiff(SuggestionsDiffUtilCallback(this.suggestions, suggestions))
        this.suggestions = suggestions
        diffResult.dispatchUpdatesTo(this)
    }

    class SuggestionViewHolder(private val suggestionItemView: EmojiSearchRecyclerItemView) : RecyclerView.ViewHolder(suggestionItemView) {

        /**
         * Null until the first bind, so clicks before any suggestion is bound do nothing.
         */
        private var suggestion: Suggestion? = null

        fun setSuggestion(suggestion: Suggestion) {
            this.suggestion = suggestion
            suggestionItemView.setSuggestion(suggestion)
        }

        fun setOnSuggestionClickListener(listener: ((suggestion: Suggestion) -> Unit)?) {
            suggestionItemView.setOnClickListener {
                suggestion?.let {
                    listener?.invoke(it)
                }
            }
        }

    }

    class TagItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Padding between neighbouring items, applied on each inner side.
         */
        private val horizontalSpacingBetweenItems =
                context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_between_items)

        private val horizontalSpacingFirstAndLastItems =
                context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_first_last_items)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Throws if the RecyclerView has no adapter set.
            val layoutManager = parent.adapter!!

            // During removal animations this can be RecyclerView.NO_POSITION (-1), which falls
            // through to the middle-item branch.
            val adapterPosition = parent.getChildAdapterPosition(view)
            val itemCount = layoutManager.itemCount

            // Example with 3 items: position 0 gets outer left and inner right padding, position 2
            // gets inner left and outer right, and position 1 gets inner padding on both sides. A
            // single item takes the first branch.
            if (adapterPosition == 0) {
                outRect.set(horizontalSpacingFirstAndLastItems, 0, horizontalSpacingBetweenItems, 0)
            } else if (adapterPosition == itemCount - 1) {
                outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingFirstAndLastItems, 0)
            } else {
                outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingBetweenItems, 0)
            }
        }

    }
}
