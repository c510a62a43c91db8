/*
 * Lays out the create tab as a vertical list. The first row is a ButtonsView when any button is
 * configured, and every other row hosts a nested horizontal RecyclerView of image cards for one
 * section. Story backgrounds and store product images arrive later through setters, and each
 * setter calls notifyDataSetChanged, so every section row is rebound from the current data. Clicks
 * go out only through the optional listeners. These are read at click time, so a listener set
 * after the rows exist still fires, and a click before any listener is set is dropped.
 */
package com.velralia.app.feature.create

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.create.domain.CreateItemButton
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.app.feature.create.presentation.ZazzleProductImage
import com.velralia.core.data.RemoteBackground
import com.velralia.core.glide.GlideApp
import com.velralia.core.monetization.MonetizationIcon

/**
 * The buttons row first (when any button is listed), then one horizontal card row per section.
 */
class CreateRecyclerViewAdapter(
    private val monetizationIcon: MonetizationIcon,
    private var hasPremium: Boolean,
    private val itemsButtons: List<CreateItemButton>,
    private val itemsCards: List<CreateItemSection>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One card as the inner adapter sees it; onClick receives the card's current adapter position,
     * which the store section passes on and the stories section ignores.
     */
    private class Card(val imageUrl: String, val isLocked: Boolean, val onClick: (position: Int) -> Unit)

    private class ButtonsViewHolder(val view: ButtonsView) : RecyclerView.ViewHolder(view)

    private class CardsViewHolder(val view: RecyclerView) : RecyclerView.ViewHolder(view)

    /**
     * Relies on the child order set in CardsAdapter.onCreateViewHolder: the cover image is added
     * first and the lock badge second.
     */
    private class CardViewHolder(val view: FrameLayout) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.getChildAt(0) as ImageView
        val lock: ImageView = view.getChildAt(1) as ImageView
    }

    /**
     * Inner so binding can reach the outer monetizationIcon through lockIcon; a new instance is
     * built for a section row on every bind.
     */
    private inner class CardsAdapter(val cards: List<Card>) : RecyclerView.Adapter<CardViewHolder>() {
        override fun getItemCount() = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val size = parent.resources.getDimensionPixelSize(R.dimen.create_card_size)
            val view = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
                // The lock badge is a quarter of the card's side, for example 24 px on a 96 px
                // card, at the FrameLayout's default top-start position.
                addView(ImageView(context), FrameLayout.LayoutParams(size / 4, size / 4))
            }
            return CardViewHolder(view)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val card = cards[position]
            GlideApp.with(holder.image).load(card.imageUrl).into(holder.image)
            holder.lock.visibility = if (card.isLocked) View.VISIBLE else View.GONE
            holder.lock.setImageResource(lockIcon())
            // bindingAdapterPosition is read at click time so the position stays right even if
            // items moved after this bind.
            holder.view.setOnClickListener { card.onClick(holder.bindingAdapterPosition) }
        }
    }

    private var storyBackgrounds: List<RemoteBackground> = emptyList()
    private var zazzleProductImages: List<ZazzleProductImage> = emptyList()

    /**
     * Each setter below replaces the previous listener rather than adding another.
     */
    private var listenerOnBackgroundSelected: ((RemoteBackground, Boolean) -> Unit)? = null
    private var listenerOnZazzleProductImageClick: ((Int, ZazzleProductImage) -> Unit)? = null
    private var listenerOnButtonStickerClicked: (() -> Unit)? = null
    private var listenerOnButtonStoriesClicked: (() -> Unit)? = null
    private var listenerOnButtonZazzleClicked: (() -> Unit)? = null

    fun setOnBackgroundSelectedListener(listener: (RemoteBackground, Boolean) -> Unit) {
        listenerOnBackgroundSelected = listener
    }

    fun setOnZazzleProductImageClick(listener: (Int, ZazzleProductImage) -> Unit) {
        listenerOnZazzleProductImageClick = listener
    }

    fun setOnButtonStickerClicked(listener: () -> Unit) {
        listenerOnButtonStickerClicked = listener
    }

    fun setOnButtonStoriesClicked(listener: () -> Unit) {
        listenerOnButtonStoriesClicked = listener
    }

    fun setOnButtonZazzleClicked(listener: () -> Unit) {
        listenerOnButtonZazzleClicked = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setStoryBackgrounds(backgrounds: List<RemoteBackground>) {
        storyBackgrounds = backgrounds
        notifyDataSetChanged()
    }

    /**
     * Premium changes only the lock badges of stories cards, yet the whole list is rebound so
     * cardsOf recomputes every lock state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setZazzleProductImages(images: List<ZazzleProductImage>) {
        zazzleProductImages = images
        notifyDataSetChanged()
    }

    private val hasButtons get() = itemsButtons.isNotEmpty()

    /**
     * One row per section plus the buttons row: with two buttons and the sections Stories and
     * Store this gives 3 rows.
     */
    override fun getItemCount() = itemsCards.size + if (hasButtons) 1 else 0

    override fun getItemViewType(position: Int) = if (hasButtons && position == 0) VIEW_TYPE_BUTTONS else VIEW_TYPE_CARDS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_BUTTONS) {
            ButtonsViewHolder(ButtonsView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnButtonStoriesClicked { listenerOnButtonStoriesClicked?.invoke() }
                setOnButtonStickerClicked { listenerOnButtonStickerClicked?.invoke() }
                setOnButtonZazzleClicked { listenerOnButtonZazzleClicked?.invoke() }
            })
        } else {
            CardsViewHolder(RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            })
        }
    }

    /**
     * Section rows shift by one when the buttons row exists: in the example above, position 2 maps
     * to itemsCards[1], which is Store.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ButtonsViewHolder -> holder.view.setCreateItemsButtons(itemsButtons)
            is CardsViewHolder -> holder.view.adapter = CardsAdapter(cardsOf(itemsCards[position - if (hasButtons) 1 else 0]))
        }
    }

    /**
     * Builds the cards of a section from the latest data passed to the setters; an empty list
     * yields a row with no cards.
     */
    private fun cardsOf(section: CreateItemSection): List<Card> = when (section) {
        // A stories card is locked only for a premium background while the user lacks premium. The
        // listener still gets the background's own premium flag, so the receiver decides what a
        // tap on a locked card does.
        CreateItemSection.Stories -> storyBackgrounds.map { background ->
            Card(background.previewUrl, background.isPremium && !hasPremium) {
                listenerOnBackgroundSelected?.invoke(background, background.isPremium)
            }
        }
        // Store cards are never locked and pass their tap position along with the image.
        CreateItemSection.Store -> zazzleProductImages.map { image ->
            Card(image.imageUrl, false) { position -> listenerOnZazzleProductImageClick?.invoke(position, image) }
        }
    }

    /**
     * The when is an expression over the enum, so it must name every MonetizationIcon value; the
     * plain and with-text variants of white or purple share one drawable.
     */
    private fun lockIcon() = when (monetizationIcon) {
        MonetizationIcon.WHITE_ICON, MonetizationIcon.WHITE_ICON_WITH_TEXT -> R.drawable.ic_monetization_white_with_text
        MonetizationIcon.PURPLE_ICON, MonetizationIcon.PURPLE_ICON_WITH_TEXT -> R.drawable.ic_monetization_purple_with_text
        MonetizationIcon.VIOLET_ICON_WITH_TEXT -> R.drawable.ic_premium_violet
    }

    private companion object {
        const val VIEW_TYPE_BUTTONS = 0
        const val VIEW_TYPE_CARDS = 1
    }
}
