/*
 * Draws a row of dots, one ImageView per page, and tints one of them as the active page.
 * setPagesCount grows or shrinks the row from its end, and each new dot starts with the inactive
 * tint. setActivePage moves the highlight by tinting the old dot inactive and the new one active,
 * either at once or over a 300 ms colour animation. The row's child count bounds the active index,
 * so set the page count before choosing an active page.
 */
package com.velralia.app.gdpr

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.velralia.app.gdpr.databinding.ViewPagerIndicatorViewBinding

class GdprViewPagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val _binding = ViewPagerIndicatorViewBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * This is the last count applied, compared with the new one to decide whether dots are added
     * or removed.
     */
    private var _pagesCount = 0

    // -1 means no page is highlighted
    private var _activePage = -1

    fun setActivePage(activePage: Int, animated: Boolean) {
        // Only the upper bound is checked: with 3 dots, index 3 throws, while -1 passes and clears
        // the highlight.
        if (activePage >= _binding.linearLayout.childCount) {
            throw ActivePageIsOutOfBoundsException()
        }

        // Passing the same index does nothing, so repeated calls don't restart an animation.
        if (_activePage != activePage) {
            if (_activePage != -1) {
                setInactiveDrawable(
                    _binding.linearLayout.getChildAt(_activePage) as ImageView,
                    animated
                )
            }

            if (activePage != -1) {
                setActiveDrawable(
                    _binding.linearLayout.getChildAt(activePage) as ImageView,
                    animated
                )
            }

            _activePage = activePage
        }
    }

    fun setPagesCount(pagesCount: Int) {
        if (_pagesCount != pagesCount) {
            val linearLayout = _binding.linearLayout

            // Dots are appended until the row holds pagesCount children; going from 2 to 5 adds
            // three.
            if (pagesCount > _pagesCount) {
                while (linearLayout.childCount != pagesCount) {
                    val width = resources.getDimensionPixelSize(R.dimen.pager_indicator_circle_diameter)
                    val margin = resources.getDimensionPixelSize(R.dimen.pager_indicator_circle_margin)

                    val params = LinearLayout.LayoutParams(width, width)
                    params.setMargins(margin, params.topMargin, margin, params.bottomMargin)

                    val child = ImageView(context)
                    child.layoutParams = params
                    // DrawableCompat.wrap lets the tint calls below apply on older platform
                    // versions.
                    child.setImageDrawable(
                        DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.view_pager_indicator_circle)!!)
                    )

                    // New dots take the inactive colour without animation.
                    setInactiveDrawable(child, false)

                    linearLayout.addView(child)
                }
            } else if (pagesCount < _pagesCount) {
                // Dots are removed from the end, so the remaining dots keep their indices.
                while (_binding.linearLayout.childCount != pagesCount) {
                    linearLayout.removeViewAt(linearLayout.childCount - 1)
                }
            }

            _pagesCount = pagesCount
        }
    }

    private fun setActiveDrawable(imageView: ImageView, animated: Boolean) {
        setTintedDrawable(
            imageView,
            ContextCompat.getColor(context, R.color.view_pager_indicator_inactive),
            ContextCompat.getColor(context, R.color.view_pager_indicator_active),
            animated
        )
    }

    private fun setInactiveDrawable(imageView: ImageView, animated: Boolean) {
        setTintedDrawable(
            imageView,
            ContextCompat.getColor(context, R.color.view_pager_indicator_active),
            ContextCompat.getColor(context, R.color.view_pager_indicator_inactive),
            animated
        )
    }

    /**
     * When animated, it blends the two ARGB colours over 300 ms and re-tints on every frame;
     * otherwise it sets the final colour at once. colorFrom is the other state's colour, not the
     * dot's current tint.
     */
    private fun setTintedDrawable(
        imageView: ImageView,
        colorFrom: Int,
        colorTo: Int,
        animated: Boolean
    ) {
        if (animated) {
            ValueAnimator.ofObject(ArgbEvaluatorCompat(), colorFrom, colorTo).apply {
                duration = 300

                addUpdateListener {
                    imageView.drawable.setTint(it.animatedValue as Int)
                }

                start()
            }
        } else {
            DrawableCompat.setTint(imageView.drawable, colorTo)
        }
    }

    private class ActivePageIsOutOfBoundsException : Exception()
}
