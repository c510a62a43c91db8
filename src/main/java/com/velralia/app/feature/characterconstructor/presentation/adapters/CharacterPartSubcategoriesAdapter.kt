/*
 * Shows each subcategory as a CharacterPartSubcategoryView, with a caption looked up by the
 * subcategory id, one shared icon, and a selected look for one position. A click reports the
 * subcategory id and its current adapter position to the listener. The adapter does not change the
 * selection on click; the caller sets it through setSelectedSubcategoryPosition.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Subcategory
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartSubcategoryView

/**
 * The tabs of a category's subcategories; the selected one is drawn selected.
 */
class CharacterPartSubcategoriesAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<CharacterPartSubcategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onSubcategoryClick(subcategoryId: String, subcategoryPosition: Int)
    }

    class ViewHolder(val view: CharacterPartSubcategoryView) : RecyclerView.ViewHolder(view)

    private var subcategories: List<Subcategory> = emptyList()

    private var selectedSubcategoryPosition = 0

    override fun getItemCount() = subcategories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        CharacterPartSubcategoryView(parent.context).apply {
            // Each tab wraps its content in both directions.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subcategory = subcategories[position]
        val resources = holder.view.resources
        // A subcategory without a caption of its own is captioned with the generic one.
        val captionResId = resources.getIdentifier("character_constructor_part_${subcategory.id}", "string", holder.view.context.packageName)
        // getIdentifier returns 0 when no resource has that name; e.g. the id "hair" looks for
        // character_constructor_part_hair.
        holder.view.setCaption(if (captionResId != 0) captionResId else R.string.character_constructor_part)
        holder.view.setIcon(R.drawable.character_constructor_category_icon)
        holder.view.isSelected = position == selectedSubcategoryPosition
        holder.view.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so it
            // follows later moves of the row.
            listener.onSubcategoryClick(subcategory.id, holder.bindingAdapterPosition)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubcategories(partSubcategories: List<Subcategory>) {
        subcategories = partSubcategories
        notifyDataSetChanged()
    }

    /**
     * Redraws both the old and the new row; when they are equal, the same row is notified twice.
     */
    fun setSelectedSubcategoryPosition(position: Int) {
        val previous = selectedSubcategoryPosition
        selectedSubcategoryPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }
}
