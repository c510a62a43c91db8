/*
 * A color swatch view that inflates its own layout and shows either an image loaded from a URL or
 * a plain color. setColor and setLoading each change only their own part of the view.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.core.glide.GlideApp

class CharacterPartColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewColor: ImageView
    private val groupProgressIndicator: Group

    init {
        // Passing true attaches the layout's children directly to this ConstraintLayout, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_character_part_color, this, true)

        imageViewColor = findViewById(R.id.imageViewColor)
        groupProgressIndicator = findViewById(R.id.progressIndicatorGroup)
    }

    fun setColor(color: CharacterConstructorViewModel.Color) {
        when (color) {
            is CharacterConstructorViewModel.Color.Url -> {
                // dontAnimate skips Glide's transition, so the swatch changes at once.
                GlideApp
                    .with(imageViewColor)
                    .load(color.url)
                    .dontAnimate()
                    .into(imageViewColor)
            }
            is CharacterConstructorViewModel.Color.Raw -> {
                // Cancels any pending URL load so a late result cannot cover the raw color, and
                // removes the drawn image so the background color shows.
                GlideApp.with(imageViewColor).clear(imageViewColor)
                imageViewColor.setBackgroundColor(color.color)
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        groupProgressIndicator.visibility = if (isLoading) {
            View.VISIBLE
        } else {
            // GONE, unlike INVISIBLE, also removes the group's members from the layout.
            View.GONE
        }
    }

}
