/*
 * Shows one emoji prototype as a tile. A ready face shows its bitmap, a photo still being
 * processed shows the local file through Glide under a progress spinner and a foreground overlay,
 * and an empty prototype shows nothing. setEmojiPrototype picks the case and sets isUploading,
 * whose setter toggles the spinner and overlay and reapplies selection. setSelected shows the
 * selection mark only when not uploading.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velralia.app.EmojiPrototypeLoadingIndeterminateCircularProgressDrawable
import com.velralia.app.R
import com.velralia.app.data.EmojiPrototype
import com.velralia.app.utils.PathUtils
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class EmojiPrototypeView(context: Context) : FrameLayout(context) {
    private val imageViewPhoto: ImageView
    private val viewProgressBar: MaterialProgressBar
    private val viewUploadingPhotoForeground: View
    private val viewSelected: View

    private var isUploading: Boolean = false
        set(value) {
            field = value

            val visibility = if (value) View.VISIBLE else View.GONE
            viewProgressBar.visibility = visibility
            viewUploadingPhotoForeground.visibility = visibility

            // Reapplying the current selection makes the selection mark follow the new upload
            // state. For example, a selected tile hides its mark when uploading starts and shows
            // it again when uploading ends.
            isSelected = isSelected
        }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected && !isUploading) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }

    init {
        FrameLayout.inflate(context, R.layout.view_face_photo, this)

        imageViewPhoto = findViewById(R.id.view_face_photo_image)

        val drawable =
            EmojiPrototypeLoadingIndeterminateCircularProgressDrawable(context,
                resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))
        drawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.view_face_progress_bar)
        viewProgressBar.indeterminateDrawable = drawable

        viewUploadingPhotoForeground = findViewById(R.id.view_face_photo_foreground)
        viewSelected = findViewById(R.id.view_face_photo_selected)
    }

    fun setEmojiPrototype(emojiPrototype: EmojiPrototype) {
        when {
            // A face id takes precedence over a photo id. Any earlier Glide load is cleared first
            // so it cannot later replace the in-memory bitmap.
            emojiPrototype.faceId != null -> {
                GlideApp.with(this)
                    .clear(imageViewPhoto)
                imageViewPhoto.setImageBitmap(emojiPrototype.image)

                isUploading = false
            }
            emojiPrototype.photoId != null -> {
                val photoPath = PathUtils.getPrototypePhotoPath(context, emojiPrototype.photoId!!)
                GlideApp.with(context)
                    .load(photoPath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageViewPhoto)

                // A photo that has no face yet counts as uploading, which shows the spinner and
                // hides the selection mark.
                isUploading = true
            }
            else -> {
                GlideApp.with(this)
                    .clear(imageViewPhoto)
                imageViewPhoto.setImageBitmap(null)

                isUploading = false
            }
        }
    }
}
