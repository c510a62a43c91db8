/*
 * Profile section holding a sign-up button whose clicks are forwarded to a callback the owner
 * assigns.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.app.views.MirrorButton

class ProfileSignUpView(context: Context) : FrameLayout(context) {

    /**
     * Assigned by the owner after construction; while it is null, clicks do nothing because of the
     * safe call.
     */
    var listenerOnSignUpButtonClicked: (() -> Unit)? = null

    private val view: View
    private val buttonSignUp: MirrorButton

    init {
        view = inflate(context, R.layout.view_profile_signup, this)

        buttonSignUp = view.findViewById(R.id.view_profile_signup_button)

        buttonSignUp.setOnClickListener {
            listenerOnSignUpButtonClicked?.invoke()
        }
    }
}
