/*
 * A compound view that shows one face image, either from a URL or from a Sticker, with optional
 * overlays for uploading and selection. Each public setter loads the image with Glide, without
 * animation and fit to the center, and then clears the uploading state. Clearing that state hides
 * the progress spinner and the upload foreground. Selection uses the View's own selected flag,
 * which shows or hides a separate overlay.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.stickerconstructor.R
import com.velralia.app.widgets.MirrorIndeterminateCircularProgressDrawable
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class StickerConstructorFaceView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewPhoto : ImageView
    private val viewProgressBar : MaterialProgressBar
    private val viewUploadingPhotoForeground : View
    private val viewSelected : View

    /**
     * Whether the photo is being uploaded at the moment
     */
    private var isUploading = false

    // Inflating first attaches the layout's children to this view, so the findViewById lookups
    // that follow can resolve them.
    init {
        inflate(context, R.layout.view_sticker_constructor_face, this)

        imageViewPhoto = findViewById(R.id.view_sticker_constructor_face_photo_image)

        // The spinner's indeterminate drawable is replaced with a mirror variant whose stroke
        // width comes from a dimension resource, and intrinsic padding is turned off.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))
        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.view_sticker_constructor_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressDrawable

        viewUploadingPhotoForeground = findViewById(R.id.view_sticker_constructor_face_photo_foreground)
        viewSelected = findViewById(R.id.view_sticker_constructor_face_photo_selected)
    }

    private fun setUploading(value: Boolean) {
        isUploading = value

        // The spinner and the foreground always change together: true shows both, and false sets
        // both to GONE.
        val visibilityState = if (isUploading) View.VISIBLE else View.GONE
        viewProgressBar.visibility = visibilityState
        viewUploadingPhotoForeground.visibility = visibilityState

        // Reapply the current selected state to refresh the selection overlay.
        isSelected = isSelected
    }

    fun setFaceImageUrl(imageUrl: String) {
        GlideApp.with(imageViewPhoto)
            .load(imageUrl)
            .dontAnimate()
            .fitCenter()
            .into(imageViewPhoto)

        setUploading(false)
    }

    override fun setSelected(selected: Boolean) {
        // Calling super keeps the flag that isSelected reads in step, which the self-assignment in
        // setUploading relies on.
        super.setSelected(selected)

        if (selected) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }

    // Same Glide chain as setFaceImageUrl, but the Sticker object itself is passed as the load
    // model.
    fun setSticker(emotion: Sticker) {
        GlideApp.with(imageViewPhoto)
            .load(emotion)
            .dontAnimate()
            .fitCenter()
            .into(imageViewPhoto)

        setUploading(false)
    }
}
