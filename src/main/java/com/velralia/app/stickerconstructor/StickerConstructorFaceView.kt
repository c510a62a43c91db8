/*
 * Shows one face tile: a Glide-loaded photo, a spinner and foreground shown while uploading, and a
 * marker shown while selected. The constructor binds every child view; isUploading and setSelected
 * then only toggle visibility, and setFaceImageUrl clears the uploading state.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.velralia.app.widgets.MirrorIndeterminateCircularProgressDrawable
import com.velralia.core.glide.GlideApp

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

internal class StickerConstructorFaceView: FrameLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_sticker_constructor_face, this)

        imageViewPhoto = findViewById(R.id.view_sticker_constructor_face_photo_image)

        // Stroke width comes from resources, and the drawable is drawn without the library's
        // intrinsic padding.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width)
        )
        progressDrawable.useIntrinsicPadding = false

        viewProgressBar = findViewById(R.id.view_sticker_constructor_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressDrawable

        viewUploadingPhotoForeground = findViewById(R.id.view_sticker_constructor_face_photo_foreground)
        viewSelected = findViewById(R.id.view_sticker_constructor_face_photo_selected)
    }

    private val imageViewPhoto: ImageView

    private val viewProgressBar: MaterialProgressBar
    private val viewUploadingPhotoForeground: View
    private val viewSelected: View

    /**
     * The initializer writes the field without running the setter, which matters because the views
     * it touches are assigned only in the constructor body.
     */
    private var isUploading: Boolean = false
        set(value) {
            field = value
            val visibility = if (value) View.VISIBLE else View.GONE
            viewProgressBar.visibility = visibility
            viewUploadingPhotoForeground.visibility = visibility
            // Reassigning the current value reruns setSelected, reapplying the selection marker's
            // visibility.
            isSelected = isSelected
        }

    fun setFaceImageUrl(imageUrl: String) {
        GlideApp.with(imageViewPhoto)
            .load(imageUrl)
            .dontAnimate()
            .fitCenter()
            .into(imageViewPhoto)

        // Clears uploading as soon as the load is started, without waiting for Glide to finish.
        isUploading = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) viewSelected.visibility = View.VISIBLE else viewSelected.visibility = View.GONE
    }

}
