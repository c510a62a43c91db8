/*
 * Shows a fixed list of onboarding banners in a RecyclerView, most likely as ViewPager2 pages,
 * with five banner kinds. Each Item subtype carries a layout resource id that serves as its view
 * type. onCreateViewHolder uses that id to build the page: it inflates the layout for banners 1
 * and 3 and constructs the custom view in code for banners 2, 4 and 5. onBindViewHolder switches
 * on the same id and casts both the holder and the item to the matching pair. Banners 1 and 3 fill
 * StickerViews from the item's Face, while the others only receive a text color.
 */
package com.velralia.app.monetization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner2
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner4
import com.velralia.app.monetization.views.banners.MonetizationOnboardingBanner5
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale

/**
 * The list is read by position only, and the adapter has no method to change it, so its size and
 * order fix the pages.
 */
class MonetizationOnboardingBannerAdapter(private val items: List<MonetizationOnboardingBannerAdapter.Item>):
    RecyclerView.Adapter<MonetizationOnboardingBannerAdapter.ViewHolder>() {

    /**
     * itemViewType is a layout resource id and doubles as the RecyclerView view type, so both
     * switch statements below must list the same five constants.
     */
    sealed class Item(val itemViewType: Int) {
        data class Banner1(val face: Face): Item(R.layout.view_monetization_onboarding_banner1)
        data class Banner2(@ColorInt val textColor: Int): Item(R.layout.view_monetization_onboarding_banner2)
        data class Banner3(val face: Face): Item(R.layout.view_monetization_onboarding_banner3)
        data class Banner4(@ColorInt val textColor: Int): Item(R.layout.view_monetization_onboarding_banner4)
        data class Banner5(@ColorInt val textColor: Int): Item(R.layout.view_monetization_onboarding_banner5)
    }

    /**
     * There is one holder subclass per Item subtype, and each bind accepts only its own subtype,
     * so a mismatched pair fails with a ClassCastException in onBindViewHolder.
     */
    sealed class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        class Banner1ViewHolder(itemView: View): ViewHolder(itemView) {
            /**
             * The lookups run once when the holder is created, and the banner1 layout must contain
             * the ids sticker1 to sticker3.
             */
            private val viewSticker1 = itemView.findViewById<StickerView>(R.id.sticker1)
            private val viewSticker2 = itemView.findViewById<StickerView>(R.id.sticker2)
            private val viewSticker3 = itemView.findViewById<StickerView>(R.id.sticker3)

            /**
             * The locale is read on every bind, so a default-locale change shows after the next
             * rebind. All three stickers share the item's face, and each uses a different fixed
             * emoji id.
             */
            fun bind(item: Item.Banner1) {
                val locale = Locale.getDefault()
                viewSticker1.setSticker(StickerData(
                    MonetizationOnboardingBannerAdapter.EMOJI_ID_WITH_HOLIDAY_ANIME,
                    item.face,
                    locale
                ))
                viewSticker2.setSticker(StickerData(
                    MonetizationOnboardingBannerAdapter.EMOJI_ID_DREAMY_ANIME,
                    item.face,
                    locale
                ))
                viewSticker3.setSticker(StickerData(
                    MonetizationOnboardingBannerAdapter.EMOJI_ID_EVIL_LAUGH_ANIME,
                    item.face,
                    locale
                ))
            }
        }

        /**
         * The holder keeps the banner typed as MonetizationOnboardingBanner2, so bind can call
         * setTextColor without casting itemView.
         */
        class Banner2ViewHolder(private val viewBanner: MonetizationOnboardingBanner2): ViewHolder(viewBanner) {
            fun bind(item: Item.Banner2) {
                viewBanner.setTextColor(item.textColor)
            }
        }

        class Banner3ViewHolder(itemView: View): ViewHolder(itemView) {
            private val viewSticker1 = itemView.findViewById<StickerView>(R.id.sticker1)

            fun bind(item: Item.Banner3) {
                val locale = Locale.getDefault()
                viewSticker1.setSticker(StickerData(
                    MonetizationOnboardingBannerAdapter.EMOJI_ID_LIKE_ANIME,
                    item.face,
                    locale
                ))
            }
        }

        class Banner4ViewHolder(private val viewBanner: MonetizationOnboardingBanner4): ViewHolder(viewBanner) {
            fun bind(item: Item.Banner4) {
                viewBanner.setTextColor(item.textColor)
            }
        }

        class Banner5ViewHolder(private val viewBanner: MonetizationOnboardingBanner5): ViewHolder(viewBanner) {
            fun bind(item: Item.Banner5) {
                viewBanner.setTextColor(item.textColor)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Example: for the list [Banner4, Banner2, Banner5], position 1 returns
     * R.layout.view_monetization_onboarding_banner2.
     */
    override fun getItemViewType(position: Int) = items[position].itemViewType

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Dispatch goes by view type rather than by item class, which relies on RecyclerView
        // handing over a holder created for that same type. There is no else branch, so an
        // unmatched type is left unbound.
        when (getItemViewType(position)) {
            R.layout.view_monetization_onboarding_banner1 -> {
                (holder as ViewHolder.Banner1ViewHolder).bind(items[position] as Item.Banner1)
            }
            R.layout.view_monetization_onboarding_banner2 -> {
                (holder as ViewHolder.Banner2ViewHolder).bind(items[position] as Item.Banner2)
            }
            R.layout.view_monetization_onboarding_banner3 -> {
                (holder as ViewHolder.Banner3ViewHolder).bind(items[position] as Item.Banner3)
            }
            R.layout.view_monetization_onboarding_banner4 -> {
                (holder as ViewHolder.Banner4ViewHolder).bind(items[position] as Item.Banner4)
            }
            R.layout.view_monetization_onboarding_banner5 -> {
                (holder as ViewHolder.Banner5ViewHolder).bind(items[position] as Item.Banner5)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            R.layout.view_monetization_onboarding_banner1 -> {
                // Inflating with a null root drops the root layout params from the XML, which is
                // why the next line sets them explicitly.
                val view = LayoutInflater.from(parent.context).inflate(viewType, null, false)
                // Pages fill both dimensions, and ViewPager2 rejects pages that are not
                // match_parent.
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                ViewHolder.Banner1ViewHolder(view)
            }
            R.layout.view_monetization_onboarding_banner2 -> {
                // Banners 2, 4 and 5 are created in code, so their layout ids act only as
                // view-type keys and are never inflated here.
                val view = MonetizationOnboardingBanner2(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                ViewHolder.Banner2ViewHolder(view)
            }
            R.layout.view_monetization_onboarding_banner3 -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, null, false)
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                ViewHolder.Banner3ViewHolder(view)
            }
            R.layout.view_monetization_onboarding_banner4 -> {
                val view = MonetizationOnboardingBanner4(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                ViewHolder.Banner4ViewHolder(view)
            }
            R.layout.view_monetization_onboarding_banner5 -> {
                val view = MonetizationOnboardingBanner5(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                ViewHolder.Banner5ViewHolder(view)
            }
            else -> throw IllegalArgumentException("Wrong viewType $viewType.")
        }
    }

    /**
     * Each id is paired with a Face and a Locale in StickerData and passed through unchanged.
     */
    private companion object {
        const val EMOJI_ID_WITH_HOLIDAY_ANIME = "485234612"
        const val EMOJI_ID_DREAMY_ANIME = "499169479"
        const val EMOJI_ID_EVIL_LAUGH_ANIME = "94144727"
        const val EMOJI_ID_LIKE_ANIME = "589692409"
    }
}
