/*
 * Wraps an inflated layout of a sticker, a message and a button. The host can switch the texts
 * between asking for contacts access and pointing to the system settings. The button calls the
 * Listener the host registers, and what that call does is up to the host.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker

/**
 * Shown in place of the contacts while contacts access is not granted: a sticker, a message and
 * the button that asks for access (or, after "never ask again", opens the system settings).
 */
class FriendmojiNoContactsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener {
        fun onRequestContactsPermission()
    }

    private val stickerView: StickerView
    private val textViewMessage: TextView
    private val buttonAllow: Button

    private var listener: Listener? = null

    init {
        inflate(context, R.layout.view_friendmoji_no_contacts, this)

        stickerView = findViewById(R.id.stickerViewNoContacts)
        textViewMessage = findViewById(R.id.textViewNoContactsMessage)
        // Taps before setListener is called are ignored.
        buttonAllow = findViewById<Button>(R.id.buttonNoContactsAllow).apply {
            setOnClickListener { listener?.onRequestContactsPermission() }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Each branch sets both the message and the button text, so the view never shows a mix of the
     * two states.
     */
    fun setContactsPermissionNeverAskAgainSelected(isContactsPermissionNeverAskAgainSelected: Boolean) {
        if (isContactsPermissionNeverAskAgainSelected) {
            textViewMessage.setText(R.string.contacts_screen_open_settings_description)
            buttonAllow.setText(R.string.contacts_screen_open_settings_button)
        } else {
            textViewMessage.setText(R.string.contacts_screen_not_allowed_message)
            buttonAllow.setText(R.string.contacts_access_contacts)
        }
    }

    /**
     * Forwards the sticker, null included, to the StickerView unchanged.
     */
    fun setNoContactsSticker(sticker: Sticker?) {
        stickerView.setSticker(sticker)
    }
}
