/*
 * A RecyclerView adapter that shows a row of color icons, one per palette id, for a constructor
 * part. setData supplies the ids and the URL parts that binding reads, then restores the part's
 * selected index. Selection changes from the base adapter reach listenerOnColorSelected as the
 * palette id plus its position. setLoadingColor marks at most one color as loading and rebinds
 * only the rows it affects.
 */
package com.velralia.app.adapters.constructor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.constructor.ConstructorColorView
import com.velralia.core.adapters.SelectableViewAdapter
import com.velralia.core.data.constructor.ConstructorPartColor
import java.lang.ref.WeakReference

class ConstructorColorImageTemplateAdapter(context: Context) : SelectableViewAdapter<ConstructorColorImageTemplateAdapter.ColorViewHolder>() {

    /**
     * Called with the selected palette id and its position whenever the selection changes.
     */
    var listenerOnColorSelected: ((colorItem: Int, colorItemPosition: Int) -> Unit)? = null

    class ColorViewHolder(val itemViewColor: ConstructorColorView) : RecyclerView.ViewHolder(itemViewColor)

    private var items: List<Int> = listOf()

    // color icon url needs to be formatted with query parameters per item
    private lateinit var colorIconUrl: String

    private lateinit var material: String
    private lateinit var style: String

    private val weakThis = WeakReference(this)

    private val iconSize: Int = context.resources.getDimensionPixelSize(R.dimen.view_constructor_color_icon_size)

    private var loadingColor: Int? = null

    init {
        setOnSelectionChangedListener { _, selectedPosition ->
            weakThis.get()?.let {
                // Maps the selected position to its palette id through items before notifying.
                it.listenerOnColorSelected?.invoke(it.items[selectedPosition], selectedPosition)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // For palette id 7 and an iconSize of 48 px, the query holds palette_id=7&square=48, plus
        // the current material and style.
        holder.itemViewColor.setImageUrl(
                "$colorIconUrl?material=$material&palette_id=${items[position]}&square=$iconSize&style=${style}"
        )
        holder.itemViewColor.setIsLoading(loadingColor == items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = ConstructorColorView(parent.context)
        // Each icon is iconSize wide and fills the row's height.
        view.layoutParams = RecyclerView.LayoutParams(iconSize, RecyclerView.LayoutParams.MATCH_PARENT)
        return ColorViewHolder(view)
    }

    fun setData(constructorPart: ConstructorPartColor) {
        items = constructorPart.colors
        colorIconUrl = constructorPart.colorIconUrl
        material = constructorPart.material
        style = constructorPart.style
        notifyDataSetChanged()
        // This runs after the full refresh, so the selection applies to the new items.
        setSelectedPosition(constructorPart.selectedColorIndex, false)
    }

    fun setLoadingColor(color: Int?) {
        // indexOf gives -1 for a null or absent color, so those rows are skipped. For example, old
        // color 3 at index 0 and new color 5 at index 2 refresh only rows 0 and 2.
        val loadingBefore = items.indexOf(loadingColor)
        val loadingAfter = items.indexOf(color)
        loadingColor = color
        if (loadingBefore > -1) {
            notifyItemChanged(loadingBefore)
        }
        if (loadingAfter > -1) {
            notifyItemChanged(loadingAfter)
        }
    }
}
