/*
 * Compact button view that inflates its own layout into itself. Callers set its caption from a
 * string resource ID and its icon from a drawable resource ID.
 */
package com.velralia.app.feature.create.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.feature.create.R

class CreateItemSmallButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewImage: ImageView
    private val viewText: TextView

    fun setCaption(stringId: Int){
        viewText.setText(stringId)
    }

    fun setIcon(iconDrawable: Int){
        viewImage.setImageResource(iconDrawable)
    }

    /**
     * Runs in the constructor, so both child views are assigned before either setter can be
     * called.
     */
    init {
        inflate(getContext(), R.layout.view_create_item_small_button, this)

        viewImage = findViewById(R.id.imageViewIconMerch)
        viewText = findViewById(R.id.textViewCaption)
    }
}
