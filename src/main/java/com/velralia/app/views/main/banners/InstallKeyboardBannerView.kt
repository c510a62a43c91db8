/*
 * Banner with no behavior of its own that inflates the install-keyboard layout into itself; each
 * constructor calls the same init, so it works when built in code or inflated from XML with
 * attributes or a style.
 */
package com.velralia.app.views.main.banners

import android.content.Context
import androidx.annotation.AttrRes
import android.util.AttributeSet
import android.widget.FrameLayout

import com.velralia.app.R

class InstallKeyboardBannerView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Passing this as the root attaches the layout as children of this FrameLayout.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.view_banner_install_keyboard, this)
    }
}
