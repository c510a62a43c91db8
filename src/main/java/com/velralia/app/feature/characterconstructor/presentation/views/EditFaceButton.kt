/*
 * Compound view that inflates its layout into itself and copies its own selected state onto its
 * background and icon children, so both follow it together.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class EditFaceButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val buttonBackground: View
    private val buttonIcon: View

    init {
        // Inflation must run before the lookups below, and attaching to this view is what makes
        // the children findable by id.
        LayoutInflater.from(context)
            .inflate(R.layout.button_character_constructor_edit_face, this, true)
        buttonBackground = findViewById(R.id.buttonEditFaceBackground)
        buttonIcon = findViewById(R.id.buttonEditFaceIcon)
    }

    /**
     * Super keeps this view's own state, and the two children then get the same value.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        buttonBackground.isSelected = selected
        buttonIcon.isSelected = selected
    }
}
