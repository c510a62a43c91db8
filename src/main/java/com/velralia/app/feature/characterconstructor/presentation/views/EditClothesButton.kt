/*
 * Acts as a compound button whose selected state is copied onto its background and icon views.
 * This lets their state-based drawables change together with the button.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class EditClothesButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val buttonBackground: View
    private val buttonIcon: View

    init {
        LayoutInflater.from(context).inflate(R.layout.button_character_constructor_edit_body, this, true)

        buttonBackground = findViewById(R.id.buttonEditBodyBackground)
        buttonIcon = findViewById(R.id.buttonEditBodyIcon)
    }

    /**
     * Sets the flag on both inner views by id after super has updated this view, so both always
     * end up matching the button's selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        buttonBackground.isSelected = selected
        buttonIcon.isSelected = selected
    }

}
