/*
 * A selectable face tile: it inflates its own child layout, and the standard View selected state
 * restyles the inner image with a higher elevation, a different stroke width and a visible check
 * icon. setFaceImage loads any source Glide accepts into that same image, center-cropped.
 */
package com.velralia.app.views.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.R

class ChooseFaceStyleFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val view = inflate(context, R.layout.view_choose_face_style_face, this)

    private val imageViewFace: ShapeableImageView = view.findViewById(R.id.imageViewFace)
    private val imageViewSelectedIcon: ImageView = view.findViewById(R.id.imageViewSelectedIcon)

    /**
     * Both elevations are read once, as pixel sizes, and converted to float because View elevation
     * takes a float.
     */
    private val faceElevation =
        resources.getDimensionPixelSize(R.dimen.view_choose_face_style_face_elevation).toFloat()
    private val faceElevationSelected =
        resources.getDimensionPixelSize(R.dimen.view_choose_face_style_face_selected_elevation).toFloat()

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected) {
            imageViewFace.elevation = faceElevationSelected
            imageViewFace.setStrokeWidthResource(R.dimen.view_choose_face_style_face_selected_stroke_width)
            imageViewSelectedIcon.visibility = View.VISIBLE
        } else {
            imageViewFace.elevation = faceElevation
            imageViewFace.setStrokeWidthResource(R.dimen.view_choose_face_style_face_stroke_width)
            // INVISIBLE rather than GONE, so the icon keeps its place in the layout while hidden.
            imageViewSelectedIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * The Glide request targets the image view, so a later call replaces any earlier load still
     * pending for it.
     */
    fun setFaceImage(faceImage: Any?) {
        Glide
            .with(this.imageViewFace)
            .load(faceImage)
            .centerCrop()
            .into(this.imageViewFace)
    }
}
