/*
 * Shows one category page: a horizontal strip of subcategory tabs above a ViewPager2 with one page
 * per subcategory. Tapping a tab jumps the pager to that page, and selecting a page highlights its
 * tab, so the two stay in sync. The public setters forward data to the pages adapter. Template and
 * color clicks from the pages are relayed to the outer listener.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartSubcategoriesAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartSubcategoriesPagesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Color
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.LoadingItemIndex
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Subcategory
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel.Template

class CharacterCategoryPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must be assigned before the first template or color click arrives. It is read only inside
     * listenerAdapterPages, so assigning it after construction is enough.
     */
    lateinit var listener: OnTemplateAndColorClickListener

    /**
     * The lazy lookups first run inside init, after the layout has been inflated. An eager
     * findViewById would return null here.
     */
    private val characterPartSubcategoriesVisibilityGroup by lazy {
        findViewById<Group>(R.id.characterPartSubcategoriesVisibilityGroup)
    }

    private val recyclerViewCharacterPartSubcategories by lazy {
        findViewById<RecyclerView>(R.id.characterPartSubcategories)
    }

    private val viewPagerSubcategoriesPages by lazy {
        findViewById<ViewPager2>(R.id.viewPagerSubcategoriesPages)
    }

    private val listenerSubcategories = object : CharacterPartSubcategoriesAdapter.Listener {
        override fun onSubcategoryClick(subcategoryId: String, subcategoryPosition: Int) {
            // Jumps without animation. The page change then calls onPageSelected, which updates
            // the highlighted tab.
            viewPagerSubcategoriesPages.setCurrentItem(subcategoryPosition, false)
        }
    }

    private val adapterCharacterPartSubcategories = CharacterPartSubcategoriesAdapter(
        listener = listenerSubcategories
    )

    /**
     * This indirection lets the pages adapter be created in a field initializer even though
     * listener is not yet set.
     */
    private val listenerAdapterPages = object : OnTemplateAndColorClickListener {
        override fun onColorClick(color: Color, colorPosition: Int) {
            listener.onColorClick(color = color, colorPosition = colorPosition)
        }
        override fun onTemplateClick(template: Template, templatePosition: Int) {
            listener.onTemplateClick(template = template, templatePosition = templatePosition)
        }
    }

    private val adapterPages = CharacterPartSubcategoriesPagesAdapter(
        listener = listenerAdapterPages
    )

    init {
        // Must run before the lazy view lookups below. With attachToRoot set to true, the layout's
        // views become children of this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.view_character_category_page, this, true)

        with(recyclerViewCharacterPartSubcategories) {
            adapter = adapterCharacterPartSubcategories
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                CharacterConstructorSubcategoryItemDecoration(context)
            )
        }

        with(viewPagerSubcategoriesPages) {
            adapter = adapterPages

            registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Fires for swipes as well as tab taps, so the tab highlight follows the
                        // visible page either way.
                        adapterCharacterPartSubcategories.setSelectedSubcategoryPosition(position)
                    }
                }
            )
        }
    }

    /**
     * Passing in shared pools lets the color and template lists inside the pages reuse view
     * holders rather than each keeping its own.
     */
    fun setRecycledViewPools(
        poolColorsSmall: RecycledViewPool,
        poolColorsBig: RecycledViewPool,
        poolTemplates: RecycledViewPool,
    ) {
        adapterPages.setRecycledViewPools(
            poolColorsSmall = poolColorsSmall,
            poolColorsBig = poolColorsBig,
            poolTemplates = poolTemplates
        )
    }

    fun setSubcategories(subcategories: List<Subcategory>) {
        // A lone subcategory needs no tab strip. One subcategory hides the strip, two or more show
        // it, and an empty list hides it too.
        characterPartSubcategoriesVisibilityGroup.visibility =
            if (subcategories.size > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Both adapters receive the same list, so tab position i always matches page i. The
        // tab-to-pager sync relies on this.
        adapterCharacterPartSubcategories.setSubcategories(
            partSubcategories = subcategories,
        )
        adapterPages.setAvatarParts(
            subcategories = subcategories,
        )
    }

    fun setLoadingItemIndex(
        loadingItemIndex: LoadingItemIndex?,
    ) {
        adapterPages.setLoadingItemIndex(
            loadingItemIndex = loadingItemIndex,
        )
    }

    /**
     * Keyed by subcategory index, with the value giving the selected item within that subcategory.
     */
    fun setSelectedTemplates(selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        adapterPages.setSelectedTemplates(
            selectedTemplates = selectedTemplates
        )
    }

    fun setSelectedColors(selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        adapterPages.setSelectedColors(
            selectedColors = selectedColors
        )
    }

    /**
     * Spaces the tabs so the first and last items get the border margin on their outer side. For
     * three tabs the left and right offsets are: position 0 gets border and margin, position 1
     * gets margin and margin, position 2 gets margin and border. With a single tab, position 0
     * takes the first branch and gets the border margin only on its left.
     */
    private class CharacterConstructorSubcategoryItemDecoration(
        context: Context,
    ) : RecyclerView.ItemDecoration() {

        private val resources = context.resources
        /**
         * getDimensionPixelSize rounds and never returns zero for a non-zero dimension.
         * getDimensionPixelOffset below truncates, so the two margins can differ by a pixel from
         * their nominal sizes.
         */
        private val marginBorder =
            resources.getDimensionPixelSize(R.dimen.character_constructor_subcategory_border_margin)
        private val margin =
            resources.getDimensionPixelOffset(R.dimen.character_constructor_subcategory_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Without an adapter, the offsets are left untouched.
            val adapter = parent.adapter ?: return

            // For a view that is not yet bound, this is NO_POSITION (-1), which falls through to
            // the plain margin branch.
            val childAdapterPosition = parent.getChildAdapterPosition(view)

            when (childAdapterPosition) {
                0 -> outRect.set(marginBorder, 0, margin, 0)
                adapter.itemCount - 1 -> outRect.set(margin, 0, marginBorder, 0)
                else -> outRect.set(margin, 0, margin, 0)
            }
        }
    }
}
