/*
 * Shows one sticker pack, either a local pack or a suggestion, as a card with its name, up to six
 * sticker previews and export buttons. setStickerPack stores the pack in one of two fields and
 * clears the other. Every click handler then forwards to the listener overload that matches the
 * pack kind held at click time. Export buttons map to a StickerPackExportTarget, the edit button
 * asks for the pack menu, and a tap on the card asks for details. Until a pack is bound, both
 * fields are null and clicks reach no listener.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.getName
import com.velralia.core.stickerpacks.StickerPackExportTarget

class SuggestionStickerPackView : FrameLayout {
    /**
     * Each action has one overload per pack kind, and the view calls whichever matches the bound
     * pack.
     */
    interface Listener {
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)

        fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)

        fun onExportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
        fun onExportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
    }

    /**
     * Upper bound on preview stickers, so a pack of 10 shows only its first 6.
     */
    private val STICKER_MAX_COUNT = 6

    /**
     * At most one of these two fields is non-null after any setStickerPack call, so each click
     * calls the listener at most once.
     */
    private var stickerPackSuggestion: StickerPackSuggestion? = null
    private var stickerPackLocal: StickerPackLocal? = null
    /**
     * Must be assigned before a bound pack can be clicked, because the handlers read it without a
     * check and a read of an unset lateinit throws.
     */
    lateinit var listener: Listener

    private lateinit var buttonsExportView: StickerpackExportButtonsView
    private lateinit var stickerPackNameText: TextView
    private lateinit var emojisGridView: GridLayout

    constructor(context: Context): super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    /**
     * All three constructors run this. The handlers read the pack fields when a click happens, not
     * when they are registered, so later setStickerPack calls take effect without wiring them
     * again.
     */
    private fun initialize(context: Context) {
        inflate(context, R.layout.view_whatsapp_pack_item, this)

        buttonsExportView = findViewById(R.id.buttonsExportView)
        stickerPackNameText = findViewById(R.id.view_whatsapp_pack_item_name)
        emojisGridView = findViewById(R.id.view_whatsapp_pack_item_emojis_view)

        buttonsExportView.setListener(object : StickerpackExportButtonsView.Listener {
            override fun onTelegramExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
            }

            override fun onWhatsappExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
            }

            override fun onGboardExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
            }

            // The edit button leads to the pack menu callback, not to an export.
            override fun onEditClicked() {
                stickerPackSuggestion?.let { listener.onShowStickerPackMenuClicked(it) }
                stickerPackLocal?.let { listener.onShowStickerPackMenuClicked(it) }
            }
        })

        // A tap on the card itself asks for the pack details.
        setOnClickListener {
            stickerPackSuggestion?.let { listener.onShowStickerPackDetailsClicked(it) }
            stickerPackLocal?.let { listener.onShowStickerPackDetailsClicked(it) }
        }
    }

    /**
     * Shows the first min(size, 6) stickers: 3 stickers give 3 previews and 9 give 6. An empty
     * list leaves the grid empty. Each preview gets the same square size from one dimension
     * resource.
     */
    private fun setStickers(stickers: List<Sticker>) {
        // Clearing first keeps a reused card from keeping the previews of the pack it showed
        // before.
        emojisGridView.removeAllViews()

        val stickersCount = if (stickers.size > STICKER_MAX_COUNT) {
            STICKER_MAX_COUNT
        } else {
            stickers.size
        }

        for (index in 0 until stickersCount) {
            val stickerView = StickerView(context)
            stickerView.setSticker(stickers[index])

            val layoutParams = GridLayout.LayoutParams()
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size)
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size)
            stickerView.layoutParams = layoutParams

            emojisGridView.addView(stickerView)
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    /**
     * Clearing the suggestion makes the handlers forward only this local pack.
     */
    fun setStickerPack(stickerPack: StickerPackLocal, stickers: List<Sticker>) {
        stickerPackLocal = stickerPack
        stickerPackSuggestion = null

        setStickers(stickers)
        stickerPackNameText.text = stickerPack.name
    }

    fun setStickerPack(stickerPack: StickerPackSuggestion, stickers: List<Sticker>) {
        stickerPackSuggestion = stickerPack
        stickerPackLocal = null

        setStickers(stickers)
        // Unlike a local pack, a suggestion's display name is resolved through the context.
        stickerPackNameText.text = stickerPack.getName(context)
    }
}
