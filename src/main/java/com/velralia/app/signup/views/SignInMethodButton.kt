/*
 * Reusable button that shows an icon beside a caption, laid out from a view binding. Callers such
 * as SignUpMethodView set both parts from resource ids after building it.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.signup.databinding.ViewSignInMethodButtonBinding

class SignInMethodButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Passing this as the parent puts the inflated views directly inside the button, so no
     * separate addView call is needed.
     */
    private val binding = ViewSignInMethodButtonBinding.inflate(LayoutInflater.from(context), this)

    fun setIcon(@DrawableRes resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setCaption(@StringRes resId: Int) {
        binding.caption.setText(resId)
    }

}
