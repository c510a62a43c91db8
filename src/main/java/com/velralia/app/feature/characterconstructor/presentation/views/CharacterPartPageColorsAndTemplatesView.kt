/*
 * Shows two lists side by side: a horizontal strip of colours and a vertical grid of templates.
 * Each list has its own adapter, and the adapters pass clicks back out through the public
 * listener. The owner pushes new state in through the setters. Each setter updates an adapter and
 * then queues a one-shot layout listener. That listener scrolls the list so the selected item is
 * in view once the new data has been laid out. A single loading index is shared by both lists: its
 * type decides which list receives it, and the other list gets null.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorItemSizeUtils
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartColorsAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartTemplatesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageColorsAndTemplatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must be assigned before the user can tap any item, because both adapter callbacks read it
     * and a lateinit property throws if it is still unset.
     */
    lateinit var listener: OnTemplateAndColorClickListener

    /**
     * Forwards colour clicks to the current value of listener at click time, so the listener can
     * be reassigned after construction.
     */
    private val recyclerViewColorsAdapterListener = object : OnColorClickListener {

        override fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int) {
            listener.onColorClick(color, colorPosition)
        }

    }
    private val recyclerViewColorsAdapter = CharacterPartColorsAdapter(
        CharacterPartColorsAdapter.ViewSize.SMALL,
        recyclerViewColorsAdapterListener
    )

    /**
     * Forwards template clicks to the current value of listener at click time, in the same way as
     * the colour callback.
     */
    private val recyclerViewTemplatesAdapterListener = object : OnTemplateClickListener {

        override fun onTemplateClick(
            template: CharacterConstructorViewModel.Template,
            templatePosition: Int
        ) {
            listener.onTemplateClick(template, templatePosition)
        }

    }
    private val recyclerViewTemplatesAdapter =
        CharacterPartTemplatesAdapter(recyclerViewTemplatesAdapterListener)

    private val layoutManagerColors: LinearLayoutManager
    private val recyclerViewColors: RecyclerView

    private val layoutManagerTemplates: GridLayoutManager
    private val recyclerViewTemplates: RecyclerView

    /**
     * Inflation must come first, because the findViewById calls below only find the RecyclerViews
     * once the layout is attached to this ConstraintLayout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_character_part_page_colors_and_templates, this, true)

        layoutManagerColors = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewColors = findViewById(R.id.recyclerViewColors)
        recyclerViewColors.layoutManager = layoutManagerColors
        recyclerViewColors.adapter = recyclerViewColorsAdapter
        recyclerViewColors.addItemDecoration(CharacterConstructorColorItemDecoration(context))

        // Computed once at construction from the context, so the template grid keeps this column
        // count for the view's whole lifetime.
        val spanCount =
            CharacterConstructorItemSizeUtils.calculateTemplateSpanCount(context)

        layoutManagerTemplates = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        recyclerViewTemplates = findViewById(R.id.recyclerViewTemplates)
        recyclerViewTemplates.layoutManager = layoutManagerTemplates
        recyclerViewTemplates.adapter = recyclerViewTemplatesAdapter
    }

    /**
     * Lets several instances of this view draw view holders from the same pools. Call it before
     * the lists are populated so that holders come from the shared pools from the start.
     */
    fun setRecycledViewPools(
        poolColors: RecyclerView.RecycledViewPool,
        poolTemplates: RecyclerView.RecycledViewPool
    ) {
        recyclerViewColors.setRecycledViewPool(poolColors)
        recyclerViewTemplates.setRecycledViewPool(poolTemplates)
    }

    /**
     * Replaces both lists in one call. Each adapter is updated before its scroll request is
     * queued, so the deferred check reads the new selected position.
     */
    fun setColorsAndTemplates(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,

        templates: List<CharacterConstructorViewModel.Template>,
        selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,

        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?
    ) {
        // The safe cast passes the loading index to the colours adapter only when it is the Color
        // subtype; a Template index or null arrives here as null.
        recyclerViewColorsAdapter.setColors(
            colors,
            selectedColor,
            loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color
        )

        scrollToSelectedColorPosition()

        recyclerViewTemplatesAdapter.setTemplates(
            templates,
            selectedTemplate,
            loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template
        )

        scrollToSelectedTemplatePosition()
    }

    /**
     * Routes one loading index to at most one list: a Color index goes to the colours adapter and
     * a Template index to the templates adapter, while the other adapter is cleared with null.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        recyclerViewColorsAdapter.setLoadingItemIndex(
            (loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color)
        )
        recyclerViewTemplatesAdapter.setLoadingItemIndex(
            (loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template)
        )
    }

    fun setSelectedColorIndex(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewColorsAdapter.setSelectedColor(selectedColor)
        scrollToSelectedColorPosition()
    }

    fun setSelectedTemplateIndex(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewTemplatesAdapter.setSelectedTemplate(selectedTemplate)
        scrollToSelectedTemplatePosition()
    }

    // After the next layout pass, scrolls only if the selected item isn't fully visible
    private fun scrollToSelectedTemplatePosition() {
        recyclerViewTemplates.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself on the first callback makes each request fire once. Without this
                // it would re-run and re-scroll on every later layout. Several calls made before
                // the next layout add several listeners, and each one fires once.
                recyclerViewTemplates.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisiblePosition =
                    layoutManagerTemplates.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition =
                    layoutManagerTemplates.findLastCompletelyVisibleItemPosition()

                val selectedItemPosition =
                    recyclerViewTemplatesAdapter.selectedItemPosition

                // Both bounds count only fully visible items. For example, with items 2 to 5 fully
                // shown, a selection of 3 does nothing, while 7 or a half-clipped 6 triggers a
                // scroll.
                if (selectedItemPosition < firstVisiblePosition || selectedItemPosition > lastVisiblePosition) {
                    layoutManagerTemplates.scrollToPosition(selectedItemPosition)
                }
            }
        })
    }

    // After the next layout pass, scrolls only if the selected item isn't fully visible
    private fun scrollToSelectedColorPosition() {
        recyclerViewColors.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback for the same reason as in the template version, so
                // one call scrolls at most once.
                recyclerViewColors.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisiblePosition =
                    layoutManagerColors.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition =
                    layoutManagerColors.findLastCompletelyVisibleItemPosition()

                val selectedItemPosition =
                    recyclerViewColorsAdapter.selectedItemPosition

                // For example, if colours 0 to 4 are fully visible and the selection is 9, the
                // strip scrolls; if the selection is 2, it stays put.
                if (selectedItemPosition < firstVisiblePosition || selectedItemPosition > lastVisiblePosition) {
                    layoutManagerColors.scrollToPosition(selectedItemPosition)
                }
            }
        })
    }

    /**
     * Adds horizontal spacing around each colour: wider outer margins at the two ends of the strip
     * and the regular margin between neighbours.
     */
    private class CharacterConstructorColorItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val resources = context.resources

        /**
         * getDimensionPixelSize rounds the value and keeps a non-zero dimension at least one
         * pixel, whereas getDimensionPixelOffset on the next field truncates.
         */
        private val marginBorder: Int = resources.getDimensionPixelSize(
            R.dimen.character_constructor_color_border_margin
        )

        private val margin: Int = resources.getDimensionPixelOffset(
            R.dimen.character_constructor_color_margin
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Returns without setting offsets when no adapter is attached, which leaves outRect
            // unchanged.
            val adapter = parent.adapter ?: return

            val adapterPosition = parent.getChildAdapterPosition(view)

            // Branches are checked in order, so a single-item list gets the first-item offsets.
            // For example, with 5 items, position 0 gets (border, margin), position 4 gets
            // (margin, border) and positions 1 to 3 get (margin, margin).
            when (adapterPosition) {
                0 -> {
                    outRect.set(marginBorder, 0, margin, 0)
                }
                adapter.itemCount - 1 -> {
                    outRect.set(margin, 0, marginBorder, 0)
                }
                else -> {
                    outRect.set(margin, 0, margin, 0)
                }
            }
        }

    }

}
