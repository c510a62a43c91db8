/*
 * Inflates the create-face layout into this FrameLayout and forwards taps on its three buttons to
 * whichever Listener is currently set.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velralia.feature.keyboard.R

internal class KeyboardCreateFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    ): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    interface Listener {
        fun onCreateMemojiTapped()
        fun onShowTextKeyboard()
        fun onKeyboardSwitch()
    }

    /**
     * While this is null, button taps are silently dropped.
     */
    var listener: Listener? = null

    init {
        // Passing `this` as root attaches the layout's children directly to this FrameLayout.
        inflate(context, R.layout.view_keyboard_create_face, this)

        findViewById<View>(R.id.view_keyboard_create_memoji_button).setOnClickListener {
            listener?.onCreateMemojiTapped()
        }

        findViewById<View>(R.id.view_keyboard_create_memoji_switch_to_text).setOnClickListener {
            listener?.onShowTextKeyboard()
        }

        findViewById<View>(R.id.view_keyboard_create_memoji_change_keyboard).setOnClickListener {
            listener?.onKeyboardSwitch()
        }
    }


}
