/*
 * Emoji-only keyboard panel that embeds the shared input method's emoji palette together with a
 * switch-to-text button and a delete key. During construction the palette is inflated with the
 * KeyboardSwitcher theme context, configured from the switcher's settings and placed in the
 * layout's container. Key input reaches the host only after setKeyboardActionListener hands one
 * listener to both the palette and the delete-key handler.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.app.R

class KeyboardUnsupportedApplicationView : FrameLayout {

    interface Listener {
        fun onShowTextKeyboard()
    }

    var listener: Listener? = null

    /**
     * Inflated without a parent, so the MATCH_PARENT params given in init decide its size.
     */
    private val viewEmojiPalettes: EmojiPalettesView by lazy {
        LayoutInflater.from(KeyboardSwitcher.getInstance().getThemeContext())
            .inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView
    }

    /**
     * A property initializer, so it already exists when init, run from the constructor bodies,
     * attaches it.
     */
    private val listenerDeleteKeyOnTouch = EmojiPalettesView.DeleteKeyOnTouchListener()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_keyboard_unsupported_application, this)

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val keyboardSwitcher = KeyboardSwitcher.getInstance()

        viewEmojiPalettes.setHardwareAcceleratedDrawingEnabled(keyboardSwitcher.isHardwareAcceleratedDrawingEnabled)
        // Started with the switcher's alphabet label, key visuals and icons before it is added to
        // the container.
        viewEmojiPalettes.startEmojiPalettes(
                keyboardSwitcher.emojiPalettesSwitchToAlphaLabel,
                keyboardSwitcher.emojiPalettesKeyVisualAtributes,
                keyboardSwitcher.emojiPalettesKeyboardIcons
        )
        findViewById<FrameLayout>(R.id.view_keyboard_unsupported_application_container_layout).addView(viewEmojiPalettes, layoutParams)

        findViewById<View>(R.id.view_keyboard_unsupported_application_switch_to_text).setOnClickListener {
            listener?.onShowTextKeyboard()
        }
        findViewById<View>(R.id.view_keyboard_unsupported_application_delete).setOnTouchListener(
            listenerDeleteKeyOnTouch
        )
    }

    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojiPalettes.setKeyboardActionListener(listener)
        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }

}
