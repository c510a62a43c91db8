/*
 * Settings row that inflates its own layout and forwards taps on its log-out text to a
 * caller-supplied lambda.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.widgets.MirrorTextView

class SettingsLogOutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val view = inflate(context, R.layout.view_settings_log_out, this)
    private val textViewLogOut = view.findViewById<MirrorTextView>(R.id.view_settings_log_out_log_out)

    /**
     * Read at tap time, so it may be set after construction; while it is null, taps do nothing.
     */
    var listenerOnLogOut: (() -> Unit)? = null

    init {
        textViewLogOut.setOnClickListener {
            listenerOnLogOut?.invoke()
        }
    }
}
