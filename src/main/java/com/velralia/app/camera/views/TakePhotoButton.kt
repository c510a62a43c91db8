/*
 * A take-photo button that inflates its own layout, gives the background its outer-circle drawable
 * and installs a custom indeterminate circular drawable on the progress bar. All three
 * constructors run init, so viewProgressBar is assigned before setUploading can be called.
 * setUploading is the only runtime control, and it just shows or hides that spinner.
 */
package com.velralia.app.camera.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.velralia.app.camera.R
import com.velralia.app.widgets.MirrorIndeterminateCircularProgressDrawable
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class TakePhotoButton : RelativeLayout {

    /**
     * Assigned in init during construction, so it is set on every constructor path.
     */
    private lateinit var viewProgressBar: MaterialProgressBar

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val rootView: View = View.inflate(context, R.layout.view_button_take_photo, this)

        val viewBackground = rootView.findViewById<ImageView>(R.id.view_button_take_photo_background)
        viewBackground.setBackgroundResource(R.drawable.fragment_taking_photo_button_take_photo_outer_circle)

        // getDimension gives the stroke width in pixels, already scaled for the device density.
        val indeterminateDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width)
        )

        // Without intrinsic padding the ring is drawn to the edges of the bar's bounds instead of
        // inset.
        indeterminateDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = rootView.findViewById(R.id.view_face_progress_bar)
        viewProgressBar.setIndeterminateDrawable(indeterminateDrawable)
    }

    fun setUploading(isUploading: Boolean) {
        val progressBarVisibility = if (isUploading) {
            View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no space in the RelativeLayout.
            View.GONE
        }

        viewProgressBar.visibility = progressBarVisibility
    }
}
