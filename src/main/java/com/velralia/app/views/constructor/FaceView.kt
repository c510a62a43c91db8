/*
 * Shows one face as a round photo tile with a progress overlay, an edit icon, a "more" button and
 * a selection mark, and sends their clicks to a Listener. Glide loads the photo from a URL or a
 * Bitmap, and each load clears the uploading state. The uploading flag and the view's selected
 * state together decide whether the "more" button shows. The border width and color are written by
 * several setters, so the last call wins.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.velralia.app.R
import com.velralia.app.widgets.MirrorIndeterminateCircularProgressDrawable
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import de.hdodenhof.circleimageview.CircleImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class FaceView : FrameLayout {

    private lateinit var face: Face

    private lateinit var viewProgressBar: MaterialProgressBar
    private lateinit var viewUploadingPhotoForeground: View
    private lateinit var imageViewPhoto: CircleImageView
    private lateinit var imageMore: ImageButton
    private lateinit var imageEdit: ImageView
    private lateinit var viewSelected: View
    private lateinit var imageSelected: ImageView

    private val colorUnselected =
        ContextCompat.getColor(context, R.color.fragment_face_constructor_avatar_border_color)

    private val colorSelected =
        ContextCompat.getColor(context, R.color.fragment_face_constructor_avatar_active_border_color)

    private val colorBlack =
        ContextCompat.getColor(context, android.R.color.black)

    var listener: Listener? = null

    /**
     * Read by setSelected, where true keeps the "more" button hidden even while the view is
     * selected.
     */
    private var isUploading: Boolean = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every constructor calls this, so all lateinit views are bound before any public setter can
     * touch them.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.view_face_photo, this)

        imageViewPhoto = findViewById(R.id.view_face_photo_image)

        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(context, resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))
        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.view_face_progress_bar)
        viewProgressBar.setIndeterminateDrawable(progressDrawable)

        viewUploadingPhotoForeground = findViewById(R.id.view_face_photo_foreground)

        imageMore = findViewById(R.id.view_face_more_image)
        // The face is read when the button is clicked, not when this runs, so setFace must be
        // called before the first tap or the lateinit read throws.
        imageMore.setOnClickListener { listener?.onMoreClicked(face) }

        imageEdit = findViewById(R.id.iconEdit)
        imageEdit.setOnClickListener {
            listener?.onEditIconClicked()
        }

        imageViewPhoto.setOnClickListener {
            listener?.onFaceClicked()
        }

        viewSelected = findViewById(R.id.view_face_photo_selected)
        imageSelected = findViewById(R.id.iconSelected)
    }

    /**
     * Any earlier Glide request into imageViewPhoto is replaced by this one, so only the last URL
     * or bitmap shows.
     */
    fun setFaceIconUrl(imageUrl: String?) {
        GlideApp.with(imageViewPhoto)
            .load(imageUrl)
            .dontAnimate()
            .centerCrop()
            .into(imageViewPhoto)

        setUploading(false)
    }

    fun setFaceImageBitmap(imageBitmap: Bitmap) {
        GlideApp.with(imageViewPhoto)
            .load(imageBitmap)
            .centerCrop()
            .into(imageViewPhoto)

        setUploading(false)
    }

    fun setFace(face: Face) {
        this.face = face
    }

    /**
     * A later setSelected or setUploading call sets this button's visibility again and overrides
     * the value set here.
     */
    fun setMoreIconVisible(visible: Boolean) {
        imageMore.visibility =
            if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    fun setMoreIconEnabled(enabled: Boolean) {
        imageMore.isEnabled = enabled
    }

    fun setEditIconVisible(visible: Boolean) {
        imageEdit.visibility =
            if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Switches the progress bar and the dimming foreground together, so they never differ in
     * visibility.
     */
    private fun setUploading(isUploading: Boolean) {
        this.isUploading = isUploading

        val visibility =
            if (isUploading) {
                View.VISIBLE
            } else {
                View.GONE
            }

        viewProgressBar.visibility = visibility
        viewUploadingPhotoForeground.visibility = visibility

        // Re-apply selection so the "more" button reflects the uploading state
        this.isSelected = this.isSelected
    }


    /**
     * Changes only the border color, so the border shows only if showBorder or setSelectedForStyle
     * gave it a width.
     */
    fun setIsActive(isActive: Boolean)
    {
        imageViewPhoto.borderColor = if (isActive) colorSelected else colorUnselected
    }

    fun setFaceViewBackgroundColor(color: Int)
    {
        imageViewPhoto.circleBackgroundColor = color
    }

    /**
     * Writes the same borderWidth as setSelectedForStyle, so whichever of the two runs last
     * decides the width.
     */
    fun showBorder(isVisibility : Boolean)
    {
        val width = resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width)
        imageViewPhoto.borderWidth = if (isVisibility) width else 0
    }

    /**
     * A selected style uses a black border and the check icon, not colorSelected, which only
     * setIsActive applies; deselecting resets the color to colorUnselected.
     */
    fun setSelectedForStyle(isSelected : Boolean)
    {
        val width = resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width)
        imageViewPhoto.borderWidth = if (isSelected) width else 0
        imageViewPhoto.borderColor = if (isSelected) colorBlack else colorUnselected
        imageSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    /**
     * For example, selected=true with isUploading=false shows the button, and selected=true with
     * isUploading=true hides it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected && !isUploading) {
            imageMore.visibility = View.VISIBLE
        } else {
            imageMore.visibility = View.GONE
        }
    }

    /**
     * Clicks are delivered only while listener is non-null, and only the "more" click passes the
     * current face.
     */
    interface Listener {
        fun onMoreClicked(face: Face)
        fun onEditIconClicked()
        fun onFaceClicked()
    }
}
