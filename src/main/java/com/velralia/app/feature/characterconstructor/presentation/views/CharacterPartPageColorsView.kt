/*
 * A ConstraintLayout that inflates its own layout and shows character colors in a vertical grid,
 * with the column count taken from CharacterConstructorItemSizeUtils. Callers pass in the colors,
 * the selected color and the loading item through the setters, which hand them to
 * CharacterPartColorsAdapter. After new colors or a new selection, the view waits for the next
 * layout pass and scrolls so the selected item is fully visible. Color clicks from the adapter are
 * passed on to the public listener, which must be assigned before any click arrives.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorItemSizeUtils
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartColorsAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageColorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must be assigned before the first click, because the relay object reads it and reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnColorClickListener

    /**
     * Wraps listener so the adapter, which is built during construction, can hold a fixed
     * reference while listener itself is assigned later.
     */
    private val recyclerViewColorsAdapterListener = object : OnColorClickListener {
        override fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int) {
            listener.onColorClick(color, colorPosition)
        }
    }

    private val recyclerViewColorsAdapter = CharacterPartColorsAdapter(
        viewSize = CharacterPartColorsAdapter.ViewSize.BIG,
        listener = recyclerViewColorsAdapterListener
    )

    private val layoutManager: GridLayoutManager

    private val recyclerViewColors: RecyclerView

    init {
        // Passing true for attachToRoot places the inflated children directly under this view, so
        // the findViewById call below can find recyclerViewColors.
        LayoutInflater.from(context).inflate(R.layout.view_character_part_page_colors, this, true)

        val templatesSpanCount =
            CharacterConstructorItemSizeUtils.calculateTemplateSpanCount(context)

        layoutManager = GridLayoutManager(
            context,
            templatesSpanCount,
            RecyclerView.VERTICAL,
            false
        )

        recyclerViewColors = findViewById(R.id.recyclerViewColors)
        recyclerViewColors.layoutManager = layoutManager
        recyclerViewColors.adapter = recyclerViewColorsAdapter
    }

    private fun scrollToSelectedPosition() {
        val observer = recyclerViewColors.viewTreeObserver
        // Waiting for the global layout pass lets the layout manager report positions for the new
        // data, since reading them right after an update could give stale values.
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener at once means each call scrolls at most once; otherwise
                // every later layout would snap the grid back to the selection.
                recyclerViewColors.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                val position = recyclerViewColorsAdapter.selectedItemPosition

                // Example: if items 0–11 are fully visible and selectedItemPosition is 15, the
                // grid scrolls; at 5 nothing moves. If no item is fully visible, both bounds are
                // -1, so any position of 0 or more triggers a scroll.
                if (position < firstPosition || position > lastPosition) {
                    layoutManager.scrollToPosition(position)
                }
            }
        })
    }

    fun setColors(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?
    ) {
        // Only the Color variant of the loading index applies to this grid; any other variant
        // becomes null, so no color is shown as loading.
        recyclerViewColorsAdapter.setColors(
            colors,
            selectedColor,
            loadingItemIndex
                ?.let { it as? CharacterConstructorViewModel.LoadingItemIndex.Color }
        )

        scrollToSelectedPosition()
    }

    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        recyclerViewColorsAdapter.setLoadingItemIndex(
            loadingItemIndex
                ?.let { it as? CharacterConstructorViewModel.LoadingItemIndex.Color }
        )
    }

    /**
     * Sharing one pool lets several pages reuse each other's item views instead of inflating new
     * ones.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        recyclerViewColors.setRecycledViewPool(pool)
    }

    fun setSelectedColor(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewColorsAdapter.setSelectedColor(selectedColor)
        scrollToSelectedPosition()
    }
}
