/*
 * Shows an emoji palette together with a switch-to-text button and a delete button. The palette is
 * inflated with the keyboard switcher's theme context, set up from the switcher's current settings
 * and added to a container in this layout. setKeyboardActionListener gives one action listener to
 * both the palette and the delete button's touch listener, so their key events reach the same
 * receiver.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import co.touchlab.kermit.Logger
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.velralia.core.kermit.e
import com.velralia.feature.keyboard.R

class KeyboardUnsupportedApplicationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private companion object {
        const val TAG = "KeyboardUnsupportedApplicationView"
    }

    interface Listener {

        fun onShowTextKeyboard()
    }

    private val log = Logger.withTag(TAG)

    /**
     * Optional; a switch-to-text tap with no listener does nothing.
     */
    var listener: Listener? = null

    /**
     * Lazy, but init uses it at once, so it is built during construction; it is inflated without a
     * parent and attached by hand below.
     */
    private val viewEmojiPalettes: EmojiPalettesView by lazy {
        val viewEmojiPalettes = LayoutInflater.from(KeyboardSwitcher.getInstance().themeContext)
            .inflate(R.layout.emoji_palettes_embedded_view, null) as EmojiPalettesView

        viewEmojiPalettes
    }
    /**
     * A single instance, which gets its action listener only through setKeyboardActionListener.
     */
    private val listenerDeleteKeyOnTouch: EmojiPalettesView.DeleteKeyOnTouchListener =
        EmojiPalettesView.DeleteKeyOnTouchListener()

    init {
        inflate(context, R.layout.view_keyboard_unsupported_application, this)

        // MATCH_PARENT in both directions makes the palette fill the container.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val switcher = KeyboardSwitcher.getInstance()

        // If reading the label throws, the error is logged and "A" is used so construction carries
        // on.
        val alphabetKeyLabel = try {
            switcher.emojiPalettesSwitchToAlphaLabel
        } catch(t: Throwable) {
            log.e(t)
            "A"
        }

        viewEmojiPalettes.setHardwareAcceleratedDrawingEnabled(
            switcher.isHardwareAcceleratedDrawingEnabled
        )

        viewEmojiPalettes.startEmojiPalettes(
            alphabetKeyLabel,
            switcher.emojiPalettesKeyVisualAtributes,
            switcher.emojiPalettesKeyboardIcons
        )

        val frameLayout =
            findViewById<FrameLayout>(R.id.view_keyboard_unsupported_application_container_layout)
        frameLayout.addView(viewEmojiPalettes, params)

        val buttonSwitchToText =
            findViewById<View>(R.id.view_keyboard_unsupported_application_switch_to_text)
        buttonSwitchToText
            .setOnClickListener { listener?.onShowTextKeyboard() }

        val buttonDelete = findViewById<View>(R.id.view_keyboard_unsupported_application_delete)
        // A touch listener rather than a click listener, so the delete handler sees each touch
        // event on the button.
        buttonDelete.setOnTouchListener(listenerDeleteKeyOnTouch)
    }

    /**
     * Both receivers get the same listener, so palette keys and delete presses reach one target.
     */
    fun setKeyboardActionListener(listener: KeyboardActionListener) {
        viewEmojiPalettes.setKeyboardActionListener(listener)

        listenerDeleteKeyOnTouch.setKeyboardActionListener(listener)
    }
}
