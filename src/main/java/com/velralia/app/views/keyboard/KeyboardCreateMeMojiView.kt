/*
 * Inflates a keyboard panel that has three buttons. The switch-to-text and change-keyboard buttons
 * forward to Listener. The create button is handled by KeyboardCreateMeMojiViewInitListener and
 * does not go through Listener. Every constructor passes the application context to init, which
 * uses it for both inflation and the create handler.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.R

class KeyboardCreateMeMojiView : FrameLayout {

    interface Listener {
        fun onShowTextKeyboard()

        fun onKeyboardSwitch()
    }

    constructor(context: Context) : super(context) {
        init(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.applicationContext)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context.applicationContext)
    }

    /**
     * Read at click time. While it is null, the two forwarding buttons do nothing.
     */
    public var listener: Listener? = null

    private fun init(applicationContext: Context) {
        inflate(applicationContext, R.layout.view_keyboard_create_memoji, this)

        // Only this handler receives a context, and it is the application context, not the view's
        // own.
        findViewById<View>(R.id.view_keyboard_create_memoji_button).setOnClickListener(KeyboardCreateMeMojiViewInitListener(applicationContext))

        findViewById<View>(R.id.view_keyboard_create_memoji_switch_to_text).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                listener?.onShowTextKeyboard()
            }
        })

        findViewById<View>(R.id.view_keyboard_create_memoji_change_keyboard).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                listener?.onKeyboardSwitch()
            }
        })
    }
}
