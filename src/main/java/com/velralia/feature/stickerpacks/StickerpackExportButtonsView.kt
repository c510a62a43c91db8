/*
 * A row of export buttons plus a more-menu button for a sticker pack, each tap forwarded to one
 * Listener. Each of the three constructors inflates the same layout and wires the same three click
 * handlers, so any change to the wiring has to be repeated in all of them. Which buttons show is
 * decided from outside through setExportButtonsVisibility and setMoreMenuVisibility. The listener
 * is lateinit, so a tap before the host assigns it throws.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velralia.core.data.StickerPackExportButtonsState

class StickerpackExportButtonsView : RelativeLayout {

    private lateinit var moreMenuImage: ImageView
    private lateinit var whatsappExportBtn: View
    private lateinit var telegramExportBtn: TextView
    lateinit var listener: Listener

    /**
     * Used when the view is created in code.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_stickerpack_export_buttons, this)
        moreMenuImage = findViewById(R.id.buttonMore)
        moreMenuImage.setOnClickListener {
            listener.onEditClicked()
        }

        whatsappExportBtn = findViewById(R.id.buttonExportWhatsapp)
        whatsappExportBtn.setOnClickListener {
            listener.onWhatsappExportClicked()
        }

        telegramExportBtn = findViewById<TextView>(R.id.buttonExportTelegram)
            .apply {
                setOnClickListener {
                    listener.onTelegramExportClicked()
                }
            }
    }

    /**
     * Used when the view is inflated from XML with attributes.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        inflate(context, R.layout.view_stickerpack_export_buttons, this)
        moreMenuImage = findViewById(R.id.buttonMore)
        moreMenuImage.setOnClickListener {
            listener.onEditClicked()
        }

        whatsappExportBtn = findViewById(R.id.buttonExportWhatsapp)
        whatsappExportBtn.setOnClickListener {
            listener.onWhatsappExportClicked()
        }

        telegramExportBtn = findViewById<TextView>(R.id.buttonExportTelegram)
            .apply {
                setOnClickListener {
                    listener.onTelegramExportClicked()
                }
            }
    }

    /**
     * Used when inflated with a default style attribute.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_stickerpack_export_buttons, this)
        moreMenuImage = findViewById(R.id.buttonMore)
        moreMenuImage.setOnClickListener {
            listener.onEditClicked()
        }

        whatsappExportBtn = findViewById(R.id.buttonExportWhatsapp)
        whatsappExportBtn.setOnClickListener {
            listener.onWhatsappExportClicked()
        }

        telegramExportBtn = findViewById<TextView>(R.id.buttonExportTelegram)
            .apply {
                setOnClickListener {
                    listener.onTelegramExportClicked()
                }
            }
    }

    /**
     * Worked cases: both apps installed means WhatsApp is shown and Telegram is hidden; only
     * Telegram installed means only Telegram is shown; neither installed hides both.
     */
    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        whatsappExportBtn.visibility = if (exportButtonsState.isWhatsAppInstalled) {
            View.VISIBLE
        } else View.GONE

        // Telegram export is offered only when WhatsApp isn't available
        telegramExportBtn.visibility = if (
            !exportButtonsState.isWhatsAppInstalled &&
            exportButtonsState.isTelegramInstalled
        ) {
            View.VISIBLE
        } else View.GONE
    }

    /**
     * False uses GONE rather than INVISIBLE, so the button gives up its layout space.
     */
    fun setMoreMenuVisibility(isVisibility: Boolean) {
        moreMenuImage.visibility = if (isVisibility) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Implemented by the host; each method maps to exactly one button.
     */
    interface Listener {

        fun onEditClicked()

        fun onTelegramExportClicked()

        fun onWhatsappExportClicked()
    }
}
