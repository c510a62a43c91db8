/*
 * Draws one template cell in the grid. It loads the template image through Glide, shows a diamond
 * for paid templates, shows a checkmark while the cell is selected and shows a progress group
 * while the template is loading. Each setter changes one of these parts independently, so the
 * adapter can update loading and selection without reloading the image.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.core.glide.GlideApp

class CharacterPartTemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewTemplate: ImageView
    private val groupProgressIndicator: Group

    private val viewCheckmark: View
    private val viewDiamond: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_character_part_template, this, true)

        imageViewTemplate = findViewById(R.id.imageViewTemplate)

        viewCheckmark = findViewById(R.id.viewCheckmark)
        viewDiamond = findViewById(R.id.viewDiamond)

        // A ConstraintLayout Group switches the visibility of all its referenced views together,
        // so setLoading shows or hides the whole indicator in one assignment.
        groupProgressIndicator = findViewById(R.id.progressIndicatorGroup)
    }

    fun setLoading(isLoading: Boolean) {
        groupProgressIndicator.isVisible = isLoading
    }

    /**
     * Calling super keeps the platform selected state and any state-based drawables in step with
     * the checkmark.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        viewCheckmark.isVisible = selected
    }

    fun setTemplate(template: CharacterConstructorViewModel.Template) {
        // Binds the request to the image view, so a new load into a recycled cell replaces the
        // previous request for it. dontAnimate makes the new image appear without a transition.
        GlideApp.with(imageViewTemplate)
            .load(template.url)
            .dontAnimate()
            .into(imageViewTemplate)

        viewDiamond.isVisible = template.isPaid
    }

}
