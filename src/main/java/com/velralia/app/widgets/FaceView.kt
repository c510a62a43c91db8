/*
 * Displays a face avatar: a shaped photo loaded from a URL with Glide, a spinner shown while it
 * loads, an edit icon, and a selection badge. Construction inflates the layout and wires both
 * click callbacks to the optional Listener. It then applies the border colours, background colour
 * and initial selection from XML attributes. Each setFaceIconUrl call shows the spinner, and the
 * Glide listener hides it when the load finishes or fails. Border width and colour live on the
 * photo's stroke, so setSelectedForStyle and showBorder both write the same stroke width and the
 * later call wins.
 */
package com.velralia.app.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import com.velralia.core.data.Face

class FaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Callbacks for the two tappable parts; each fires only while a listener is assigned.
     */
    interface Listener {

        fun onEditIconClicked()

        fun onFaceClicked()

    }

    /** The photo takes a touch only while a listener is set; without one, the touch goes to the parent. */
    var listener: Listener? = null
        set(value) {
            field = value
            // Only the photo is toggled; the edit icon stays clickable from init and does nothing
            // while the listener is null.
            imageViewPhoto.isClickable = value != null
        }

    /**
     * Fallback colours used when the XML attributes are missing; the selected fallback is plain
     * black.
     */
    private val borderColorUnselectedDefault =
        ContextCompat.getColor(context, R.color.view_face_inactive_border_color)
    private val borderColorSelectedDefault = ContextCompat.getColor(context, android.R.color.black)

    /**
     * Wrapped as single-colour ColorStateLists because ShapeableImageView.strokeColor takes a
     * ColorStateList; init replaces both with the attribute values.
     */
    private var borderColorUnselected: ColorStateList = ColorStateList.valueOf(borderColorUnselectedDefault)
    private var borderColorSelected: ColorStateList = ColorStateList.valueOf(borderColorSelectedDefault)
    /**
     * Stroke width in pixels, shared by showBorder and setSelectedForStyle.
     */
    private val borderWidth = resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width).toFloat()

    private val imageViewPhoto: ShapeableImageView
    private val viewProgressBar: MaterialProgressBar

    private val imageEdit: ImageView

    private val imageSelected: ImageView

    init {
        inflate(context, R.layout.view_face_photo, this)

        imageViewPhoto = findViewById(R.id.view_face_photo_image)

        // Spinner drawable with a stroke width taken from resources; intrinsic padding is turned
        // off so the arc is drawn without the drawable's built-in inset.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width)
        )

        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.progressBar)
        viewProgressBar.indeterminateDrawable = progressDrawable

        imageEdit = findViewById(R.id.iconEdit)

        imageEdit.setOnClickListener {
            listener?.onEditIconClicked()
        }

        imageViewPhoto.setOnClickListener {
            listener?.onFaceClicked()
        }
        // setOnClickListener marks a view clickable, so the photo is reset here until a listener
        // is assigned through the property setter.
        imageViewPhoto.isClickable = false

        imageSelected = findViewById(R.id.iconSelected)

        // Each attribute overrides its default; the array is recycled only after every value has
        // been read.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.FaceView, defStyleAttr, 0)

        val faceBorderSelectedColor = typedArray.getColor(R.styleable.FaceView_faceBorderSelectedColor, borderColorSelectedDefault)

        borderColorSelected = ColorStateList.valueOf(faceBorderSelectedColor)

        val faceBorderUnselectedColor = typedArray.getColor(R.styleable.FaceView_faceBorderUnselectedColor, borderColorUnselectedDefault)

        borderColorUnselected = ColorStateList.valueOf(faceBorderUnselectedColor)

        val faceBackgroundColor = typedArray.getColor(R.styleable.FaceView_faceBackgroundColor, Color.WHITE)
        setFaceBackgroundColor(faceBackgroundColor)

        val faceSelected = typedArray.getBoolean(R.styleable.FaceView_faceSelected, false)
        // Applies the XML selection without the badge: with faceSelected=true the photo gets
        // borderWidth and the selected colour, but imageSelected stays GONE.
        setSelectedForStyle(faceSelected, false)

        typedArray.recycle()
    }

    /**
     * Shows the face's icon; null clears it.
     */
    fun setFace(face: Face?) {
        setFaceIconUrl(face?.iconUrl)
    }

    /**
     * Each call starts a new Glide request into the photo, and Glide clears any earlier request on
     * the same target, so only the latest request's callbacks hide the spinner.
     */
    fun setFaceIconUrl(imageUrl: String?) {
        Glide
            .with(imageViewPhoto)
            .load(imageUrl)
            .dontAnimate()
            .centerCrop()
            .addListener(object : RequestListener<Drawable> {
                // Runs when the listener object is built, during this call and before the load
                // starts, so the spinner shows for every request, cached ones included.
                init {
                    viewProgressBar.visibility = VISIBLE
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false keeps Glide's default failure handling; the spinner is
                    // hidden either way.
                    viewProgressBar.visibility = GONE

                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the drawable into imageViewPhoto itself.
                    viewProgressBar.visibility = GONE

                    return false
                }
            })
            .into(imageViewPhoto)
    }

    fun setEditIconVisible(visible: Boolean) {
        imageEdit.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Changes only the stroke width and keeps whatever stroke colour setSelectedForStyle applied
     * last.
     */
    fun showBorder(isVisibility: Boolean) {
        imageViewPhoto.strokeWidth = if (isVisibility) borderWidth else 0F
    }

    /**
     * With the default true, the badge shows whenever isSelected is true; init passes false.
     */
    fun setSelectedForStyle(isSelected: Boolean, showSelectedBadge: Boolean = true) {
        imageViewPhoto.strokeWidth = if (isSelected) borderWidth else 0F
        imageViewPhoto.strokeColor = if (isSelected) borderColorSelected else borderColorUnselected
        imageSelected.visibility = if (isSelected && showSelectedBadge) VISIBLE else GONE
    }

    fun setFaceBackgroundColor(@ColorInt color: Int) {
        imageViewPhoto.setBackgroundColor(color)
    }

    /**
     * Resolves the colour resource against this view's context, then applies it like
     * setFaceBackgroundColor.
     */
    fun setFaceBackgroundColorResId(@ColorRes colorResId: Int) {
        setFaceBackgroundColor(ContextCompat.getColor(context, colorResId))
    }

}
