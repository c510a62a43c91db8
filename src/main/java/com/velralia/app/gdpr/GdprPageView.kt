/*
 * Shows one pager page: it inflates its layout into itself, and callers fill the image, title and
 * subtitle from resource ids and read a helper view's measured height.
 */
package com.velralia.app.gdpr

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.gdpr.databinding.ViewGdprPageBinding

class GdprPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent, so the page's child views exist as soon as the
     * constructor returns.
     */
    private val _binding = ViewGdprPageBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    fun setImage(@DrawableRes res: Int) {
        _binding.image.setImageResource(res)
    }

    fun setTitle(@StringRes res: Int) {
        _binding.title.setText(res)
    }

    fun setSubtitle(@StringRes res: Int) {
        _binding.subtitle.setText(res)
    }

    /**
     * This is 0 until a measure pass has run.
     */
    fun getPositioningHelperHeight(): Int {
        return _binding.pagerIndicatorPositioningHelper.measuredHeight
    }
}
