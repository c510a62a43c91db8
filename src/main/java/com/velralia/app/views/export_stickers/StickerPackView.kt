/*
 * A card view that shows one sticker pack of any of three kinds, with its name, a capped set of
 * sticker previews and export buttons. A remote-config flag picks whether previews go into the
 * linear or the grid container, and both setup and setStickers read it to stay consistent. Each
 * setStickerPack overload sets one of three nullable pack fields and clears the others. Every
 * click handler forwards whichever field is non-null to the listener.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.stickerpacks.StickerPackExportButtonsState
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.stickerpacks.StickerPackExportTarget
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.android.closestDI

class StickerPackView : FrameLayout, DIAware {
    override val di by closestDI()

    private val repositoryStickerPackSuggestion by instance<StickerPackSuggestionRepository>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    private var stickers = listOf<Sticker>()

    /**
     * Runs from every constructor, so the lateinit views exist before any public method is called.
     * Both branches inflate the same layout; only the container id looked up for previews differs.
     * It then wires the export-button callbacks and the card click.
     */
    private fun setup(context: Context) {
        if (repositoryRemoteConfig.isStickerPackPreviewStickersInLine) {
            inflate(context, R.layout.view_sticker_pack, this)

            emojisView = findViewById(R.id.view_whatsapp_pack_item_emojis_view_linear)

        } else {
            inflate(context, R.layout.view_sticker_pack, this)

            emojisView = findViewById(R.id.view_whatsapp_pack_item_emojis_view_grid)
        }

        emojisView.visibility = View.VISIBLE

        buttonsExportView = findViewById(R.id.buttonsExportView)

        stickerPackNameText = findViewById(R.id.view_whatsapp_pack_item_name)

        // Each callback checks all three pack fields. The setStickerPack overloads leave at most
        // one non-null, so a click makes at most one listener call, and none before a pack is set.
        buttonsExportView.setListener(object : StickerpackExportButtonsView.Listener {
            override fun onWhatsappExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
                stickerPackExternal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.WHATSAPP) }
            }

            override fun onTelegramExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
                stickerPackExternal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.TELEGRAM) }
            }

            override fun onGboardExportClicked() {
                stickerPackSuggestion?.let { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
                stickerPackLocal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
                stickerPackExternal?.let { listener.onExportStickerPack(it, StickerPackExportTarget.GBOARD) }
            }

            override fun onEditClicked() {
                stickerPackSuggestion?.let { listener.onShowStickerPackMenuClicked(it) }
                stickerPackLocal?.let { listener.onShowStickerPackMenuClicked(it) }
                stickerPackExternal?.let { listener.onShowStickerPackMenuClicked(it) }
            }
        })

        // A click on the card itself asks the listener to show details for the current pack.
        setOnClickListener({
            stickerPackSuggestion?.let { listener.onShowStickerPackDetailsClicked(it) }
            stickerPackLocal?.let { listener.onShowStickerPackDetailsClicked(it) }
            stickerPackExternal?.let { listener.onShowStickerPackDetailsClicked(it) }
        })
    }

    private lateinit var emojisView: ViewGroup

    private lateinit var buttonsExportView: StickerpackExportButtonsView

    private lateinit var stickerPackNameText: TextView

    /**
     * At most one of these is non-null after any setStickerPack call. Which one is set decides the
     * listener overload used by the click handlers.
     */
    private var stickerPackSuggestion: StickerPackSuggestion? = null
    private var stickerPackLocal: StickerPackLocal? = null
    private var stickerPackExternal: StickerPackExternal? = null

    /**
     * Must be assigned before the user can click; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * Keeps the list and routes to the builder matching the container chosen in setup, using the
     * same config flag.
     */
    private fun setStickers(stickers: List<Sticker>) {
        this.stickers = stickers

        if (repositoryRemoteConfig.isStickerPackPreviewStickersInLine) {
            setStickersForLinear(stickers)
        } else {
            setStickersForGrid(stickers)
        }
    }

    /**
     * Clears old previews first, so rebinding a reused view does not stack stickers.
     */
    private fun setStickersForGrid(stickers: List<Sticker>) {
        emojisView.removeAllViews()

        // At most six previews; 9 stickers give 6 views, 4 give 4, and an empty list leaves the
        // grid empty.
        val count = if (stickers.size > STICKER_GRID_MAX_COUNT) STICKER_GRID_MAX_COUNT else stickers.size

        for (index in 0 until count) {
            val view = StickerView(context)
            view.setSticker(stickers[index])

            val layoutParams = (GridLayout.LayoutParams())
            // Each grid cell gets a fixed square size from a dimension resource. The linear path
            // keeps default layout params.
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size).toInt()
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.view_suggestion_sticker_pack_sticker_size).toInt()
            view.layoutParams = layoutParams

            emojisView.addView(view)
        }
    }

    private fun setStickersForLinear(stickers: List<Sticker>) {
        emojisView.removeAllViews()

        // At most five previews in the row; 8 stickers show only the first 5.
        val count = if (stickers.size > STICKER_LIST_MAX_COUNT) STICKER_LIST_MAX_COUNT else stickers.size

        for (index in 0 until count) {
            val view = StickerView(context)
            view.setSticker(stickers.get(index))

            emojisView.addView(view)
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    /**
     * Clears the other two pack fields so clicks route to this external pack.
     */
    fun setStickerPack(
            stickerPack: StickerPackExternal,
            stickers: List<Sticker>
    ) {
        this.stickerPackLocal = null
        this.stickerPackSuggestion = null
        this.stickerPackExternal = stickerPack

        setStickers(stickers)

        stickerPackNameText.text = stickerPack.name
    }

    /**
     * Same as the external overload, but the click handlers will use the local-pack listener
     * methods.
     */
    fun setStickerPack(
            stickerPack: StickerPackLocal,
            stickers: List<Sticker>
    ) {
        this.stickerPackLocal = stickerPack
        this.stickerPackSuggestion = null
        this.stickerPackExternal = null

        setStickers(stickers)

        stickerPackNameText.text = stickerPack.name
    }

    /**
     * Only this overload sets the border background from isFree and passes isFree to the buttons.
     * The other overloads leave both unchanged.
     */
    fun setStickerPack(
            stickerPack: StickerPackSuggestion,
            stickers: List<Sticker>
    ) {
        this.stickerPackSuggestion = stickerPack
        this.stickerPackLocal = null
        this.stickerPackExternal = null

        setStickers(stickers)

        // The displayed name comes from the suggestion repository, not from a field on the pack.
        stickerPackNameText.text = repositoryStickerPackSuggestion.getStickerPackName(stickerPack)

        if (stickerPack.isFree) {
            viewContainer.setBackgroundResource(R.drawable.rectangle_with_magenta_border_bg)
        } else {
            viewContainer.setBackgroundResource(R.drawable.rectangle_with_grey_border_bg)
        }

        buttonsExportView.setIsFree(stickerPack.isFree)
    }

    /**
     * Looked up lazily on first use, which happens after setup has inflated the layout.
     */
    private val viewContainer by lazy { findViewById<View>(R.id.container) }

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }

    /**
     * Each event has one overload per pack type, so an implementer handles all three kinds.
     */
    interface Listener {
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackSuggestion)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackDetailsClicked(stickerPack: StickerPackExternal)

        fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal)
        fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal)

        fun onExportStickerPack(stickerPack: StickerPackSuggestion, target: StickerPackExportTarget)
        fun onExportStickerPack(stickerPack: StickerPackLocal, target: StickerPackExportTarget)
        fun onExportStickerPack(stickerPack: StickerPackExternal, target: StickerPackExportTarget)
    }

    companion object {
        /**
         * Caps on preview count: linear row first, grid second.
         */
        private const val STICKER_LIST_MAX_COUNT = 5
        private const val STICKER_GRID_MAX_COUNT = 6
    }
}
