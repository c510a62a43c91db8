/*
 * Shows one subcategory as an icon with a caption over a fixed background drawable. Both child
 * views are looked up once in init, and the setters write resource ids straight into them.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.characterconstructor.R

class CharacterPartSubcategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewIcon: ImageView

    private val textViewCaption: TextView

    init {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.view_character_part_subcategory, this)

        imageViewIcon = findViewById(R.id.icon)
        textViewCaption = findViewById(R.id.caption)

        // Runs after the superclass constructor has applied any XML background, so this drawable
        // replaces it.
        setBackgroundResource(R.drawable.view_character_part_subcategory_bg)
    }

    fun setCaption(@StringRes resId: Int) = textViewCaption.setText(resId)

    fun setIcon(@DrawableRes resId: Int) = imageViewIcon.setImageResource(resId)

}
