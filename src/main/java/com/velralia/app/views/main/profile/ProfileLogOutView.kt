/*
 * Profile row that inflates its own layout and forwards taps on its log-out text to a callback the
 * owner assigns.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.app.views.MirrorTextView

class ProfileLogOutView(context: Context) : FrameLayout(context) {

    /**
     * Assigned by the owner after construction; while it is null, taps do nothing because of the
     * safe call.
     */
    var listenerOnLogOut: (() -> Unit)? = null

    private val view: View
    private val textViewLogOut: MirrorTextView

    init {
        view = inflate(context, R.layout.view_profile_log_out, this)

        textViewLogOut = view.findViewById(R.id.view_profile_log_out_log_out)

        textViewLogOut.setOnClickListener {
            listenerOnLogOut?.invoke()
        }
    }
}
