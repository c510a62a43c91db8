/*
 * Shows one character-part page as a vertical grid of templates and passes template clicks from
 * the adapter on to an externally assigned listener. The init block inflates the layout, fixes the
 * span count once from the context and connects the grid to the layout manager and the adapter.
 * Callers push templates, selection and loading state through the setters, and the adapter keeps
 * that state. After a selection or template change, a one-shot layout callback scrolls the grid so
 * that the selected template comes into view when it is not fully visible.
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
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartTemplatesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageTemplatesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must be assigned before any template is clicked, because the adapter wrapper reads it at
     * click time and an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnTemplateClickListener

    /**
     * Lets the adapter be built during construction, before the listener exists, by looking up the
     * listener only when a click arrives.
     */
    private val recyclerViewTemplatesAdapterListener = object : OnTemplateClickListener {
        override fun onTemplateClick(template: CharacterConstructorViewModel.Template, templatePosition: Int) {
            listener.onTemplateClick(template, templatePosition)
        }
    }

    private val recyclerViewTemplatesAdapter = CharacterPartTemplatesAdapter(recyclerViewTemplatesAdapterListener)

    private val recyclerViewTemplates: RecyclerView

    private val layoutManager: GridLayoutManager

    init {
        LayoutInflater.from(context).inflate(R.layout.view_character_part_page_templates, this, true)

        // Computed only here, so a later change in available width does not change the column
        // count of this instance.
        val spanCount = CharacterConstructorItemSizeUtils.calculateTemplateSpanCount(context)
        layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)

        recyclerViewTemplates = findViewById(R.id.recyclerViewTemplates)
        recyclerViewTemplates.layoutManager = layoutManager
        recyclerViewTemplates.adapter = recyclerViewTemplatesAdapter
    }

    private fun scrollToSelectedPosition() {
        // Waits for the next layout pass so that the visible positions reflect the new data, then
        // removes itself so it runs once per setter call.
        recyclerViewTemplates.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                recyclerViewTemplates.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

                val selectedTemplatePosition = recyclerViewTemplatesAdapter.selectedItemPosition

                // Scrolls only when the selection lies outside the fully visible range. With items
                // 4..11 visible, position 15 scrolls and position 7 does not. If no item is fully
                // visible, both bounds are RecyclerView.NO_POSITION (-1), so any non-negative
                // selection is greater than the last bound and triggers a scroll.
                if (selectedTemplatePosition < firstVisibleItem || selectedTemplatePosition > lastVisibleItem) {
                    layoutManager.scrollToPosition(selectedTemplatePosition)
                }
            }

        })
    }

    //region External setters

    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        // Passes the index to the adapter as given, without the Template narrowing that
        // setTemplates applies.
        recyclerViewTemplatesAdapter.setLoadingItemIndex(loadingItemIndex)
    }

    /**
     * Lets several template grids reuse view holders from one shared pool.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        recyclerViewTemplates.setRecycledViewPool(pool)
    }

    fun setSelectedTemplate(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewTemplatesAdapter.setSelectedTemplate(selectedTemplate)

        scrollToSelectedPosition()
    }

    fun setTemplates(templates: List<CharacterConstructorViewModel.Template>, selectedTemplate: CharacterConstructor.SubcategoryItemIndex?, loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        // The as? cast keeps only the Template kind of loading index, so any other kind and null
        // both reach the adapter as null.
        recyclerViewTemplatesAdapter.setTemplates(
            templates, selectedTemplate,
            loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template
        )

        scrollToSelectedPosition()
    }

    //endregion

}
