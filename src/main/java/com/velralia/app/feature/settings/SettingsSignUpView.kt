/*
 * Inflates a sign-up layout into this frame and passes button taps to an optional callback.
 */
package com.velralia.app.feature.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

class SettingsSignUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listenerOnSignUpButtonClicked: (() -> Unit)? = null

    private val view: View = inflate(context, R.layout.view_settings_signup, this)

    /**
     * Relies on view being inflated first; initializers run in declaration order.
     */
    private val buttonSignUp: Button = view.findViewById(R.id.view_settings_signup_button)

    init {
        buttonSignUp.setOnClickListener {
            // Taps do nothing while no listener is set.
            listenerOnSignUpButtonClicked?.invoke()
        }
    }

}
