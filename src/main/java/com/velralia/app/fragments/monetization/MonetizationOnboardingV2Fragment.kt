/*
 * Builds a monetization onboarding screen whose top area depends on
 * `viewModel.monetizationOnboardingVersion`. Version 0 inflates a static top view, and every other
 * value inflates a carousel backed by `BannerAdapter`. Version 1 fetches a face from the view
 * model once the fragment is resumed and shows face-sticker banners. The other versions show three
 * text banners with a text colour and background chosen per version. `launchViewPagerAutoScroll`
 * pages the carousel every five seconds and pauses while the user drags, sharing a
 * `MutableStateFlow` between its coroutine and the page callback. After layout, the pick image
 * under the top area is tinted with the colour found at the bottom centre of the background.
 */
package com.velralia.app.fragments.monetization

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.R
import com.velralia.app.StartupOrigin
import com.velralia.app.databinding.FragmentMonetizationOnboardingV2Binding
import com.velralia.app.views.main.emojis.CirclePagerIndicatorView
import com.velralia.app.views.monetization.MonetizationOnboardingBanner2
import com.velralia.app.views.monetization.MonetizationOnboardingBanner4
import com.velralia.app.views.monetization.MonetizationOnboardingBanner5
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class MonetizationOnboardingV2Fragment : MonetizationOnboardingBaseFragment() {

    /**
     * Assigned in `onCreateView`; every later method reads it, so none may run before the view is
     * created.
     */
    private lateinit var dataBinding: FragmentMonetizationOnboardingV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(android.R.color.black)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // `attachToParent` is false because the fragment manager adds the returned view to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_monetization_onboarding_v2, container, false)

        // Binding to the view lifecycle stops observed data from updating views after they are
        // destroyed, even while the fragment instance lives on.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        // The root has no parent yet, so `rootView` resolves to the binding root itself.
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val version = viewModel.monetizationOnboardingVersion

        // Only version 5 swaps in the alternative bottom layout; every other value, including
        // unknown ones, keeps the default.
        if (version == 5) {
            dataBinding.bottomLayout.root.isVisible = false
            dataBinding.bottomLayoutAlt.root.isVisible = true
        } else {
            dataBinding.bottomLayout.root.isVisible = true
            dataBinding.bottomLayoutAlt.root.isVisible = false
        }

        // Any version other than 0, such as 3 or an unlisted 7, takes the carousel branch.
        when (version) {
            0 -> {
                layoutInflater.inflate(R.layout.view_monetization_onboarding_top_default, dataBinding.topLayout, true)
            }
            else -> {
                val topView = layoutInflater.inflate(R.layout.view_monetization_onboarding_top_carousel, dataBinding.topLayout, true)
                val viewPager = topView.findViewById<ViewPager2>(R.id.viewPager)
                val viewPagerIndicator = topView.findViewById<CirclePagerIndicatorView>(R.id.viewPagerIndicator)

                when {
                    // Every non-1 carousel version gets the same banner order: Banner4, Banner2,
                    // Banner5. Text is black only for version 4 and white otherwise, so version 3
                    // gets white text.
                    version != 1 -> {
                        val textColor = if (version == 4) Color.BLACK else Color.WHITE

                        val viewPagerAdapter = BannerAdapter(listOf(
                            BannerAdapter.Item.Banner4(textColor),
                            BannerAdapter.Item.Banner2(textColor),
                            BannerAdapter.Item.Banner5(textColor)
                        ))

                        viewPager.adapter = viewPagerAdapter

                        launchViewPagerAutoScroll(viewPager, viewPagerAdapter, viewPagerIndicator)

                        // Version 2 paints the background black, versions 4 and 5 make it
                        // transparent, and version 5 also sets the container background; version 3
                        // keeps whatever the layout defines.
                        when (version) {
                            2 -> dataBinding.topLayoutGradientBackground.setImageDrawable(ColorDrawable(Color.BLACK))
                            4 -> dataBinding.topLayoutGradientBackground.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                            5 -> {
                                dataBinding.topLayoutGradientBackground.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                                dataBinding.container.setBackgroundResource(R.drawable.fragment_monetization_bg)
                            }
                        }
                    }
                    else -> {
                        // The fetch runs only while the view is resumed. Any exception ends the
                        // coroutine silently, and a null face leaves the pager without an adapter,
                        // so the top area stays empty in both cases.
                        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                            val bannerFace = try {
                                viewModel.getBannerFace()
                            } catch (ex: Throwable) {
                                return@launchWhenResumed
                            }

                            try {
                                if (bannerFace != null) {
                                    // `-1` is the ARGB int of opaque white, the same value as
                                    // `Color.WHITE`. Banner1 and Banner3 both render the fetched
                                    // face.
                                    val viewPagerAdapter = BannerAdapter(listOf(
                                        BannerAdapter.Item.Banner1(bannerFace),
                                        BannerAdapter.Item.Banner2(-1),
                                        BannerAdapter.Item.Banner3(bannerFace)
                                    ))

                                    viewPager.adapter = viewPagerAdapter

                                    launchViewPagerAutoScroll(viewPager, viewPagerAdapter, viewPagerIndicator)
                                }
                            } catch (ex: Throwable) {
                                return@launchWhenResumed
                            }
                        }
                    }
                }
            }
        }

        // Runs for every version after the version-specific drawable is set above, so the sampled
        // colour matches the background actually shown.
        updateTopLayoutBottomPickColor()
    }

    private fun updateTopLayoutBottomPickColor() {
        val topLayoutBackground = dataBinding.topLayoutGradientBackground

        topLayoutBackground.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire before the view is measured. A zero-sized bitmap cannot
                // be created, so the listener waits for real dimensions and is removed only then,
                // making the sampling happen once.
                if (topLayoutBackground.width == 0 || topLayoutBackground.height == 0) {
                    return
                }

                topLayoutBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Tint the pick with the colour at the bottom centre of the background
                val drawable = topLayoutBackground.drawable
                val bitmap = drawable.toBitmap(topLayoutBackground.width, topLayoutBackground.height, Bitmap.Config.ARGB_8888)

                // For a 1080×600 background, the sample is taken at x=540 and y=599, the last row.
                val centerX = bitmap.width / 2
                val bottomY = bitmap.height - 1
                val bottomPixel = bitmap.getPixel(centerX, bottomY)

                // Only one pixel colour is needed, so the bitmap's memory is released straight
                // away.
                bitmap.recycle()

                // `SRC_IN` keeps the pick's own alpha shape but replaces its colour with the
                // sampled one, so the pick blends into the bottom edge of the background. If the
                // drawable cannot be loaded, the pick is left unchanged.
                ResourcesCompat.getDrawable(resources, R.drawable.ic_monetization_onboarding_pick, null)?.apply {
                    colorFilter = PorterDuffColorFilter(bottomPixel, PorterDuff.Mode.SRC_IN)
                    dataBinding.topLayoutBottomPick.setImageDrawable(this)
                }
            }
        })
    }

    /**
     * Called once per adapter instance, right after the adapter is assigned; each call starts its
     * own loop and registers its own callback.
     */
    private fun launchViewPagerAutoScroll(
        viewPager: ViewPager2,
        viewPagerAdapter: BannerAdapter,
        viewPagerIndicator: CirclePagerIndicatorView
    ) {
        // Draws the indicator for page 0 immediately, because no page-selected callback has fired
        // yet.
        viewPagerIndicator.drawCircleIndicator(viewPagerAdapter.itemCount, 0)

        // True while a user drag is in progress; written by the page callback below and read by
        // the loop.
        val userScrollingStateFlow = MutableStateFlow(false)

        // Advance every 5 seconds while the user isn't dragging the pager
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                // Suspends until no drag is in progress, so the five-second timer starts only once
                // the user lets go.
                userScrollingStateFlow.first { !it }
                delay(5000)

                // Checked again because a drag may have started during the delay. Wrap-around
                // example: with 3 items and the current item at 2, the next position is 0,
                // otherwise it is current+1.
                if (!userScrollingStateFlow.value) {
                    val nextItemPos = if (viewPager.currentItem == viewPagerAdapter.itemCount - 1) {
                        0
                    } else {
                        viewPager.currentItem + 1
                    }

                    // The smooth scroll triggers `onPageSelected`, which redraws the indicator. It
                    // passes through settling, not dragging, so it does not set the flag.
                    viewPager.setCurrentItem(nextItemPos, true)
                }
            }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                viewPagerIndicator.drawCircleIndicator(viewPagerAdapter.itemCount, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                when (state) {
                    // Settling is ignored, so after a user fling the flag stays true until the
                    // pager reaches idle.
                    ViewPager2.SCROLL_STATE_DRAGGING -> userScrollingStateFlow.value = true
                    ViewPager2.SCROLL_STATE_IDLE -> userScrollingStateFlow.value = false
                }
            }
        })
    }

    /**
     * Feeds a fixed list of banners to the pager. Each item's layout resource id doubles as its
     * view type, and both `onCreateViewHolder` and `onBindViewHolder` dispatch on that id.
     */
    private class BannerAdapter(private val items: List<Item>) : RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

        /**
         * Banner1 and Banner3 carry a face for stickers; the other banners carry a text colour.
         */
        sealed class Item(val itemViewType: Int) {
            data class Banner1(val face: Face) : Item(R.layout.view_monetization_onboarding_banner1)
            data class Banner2(val textColor: Int) : Item(R.layout.view_monetization_onboarding_banner2)
            data class Banner3(val face: Face) : Item(R.layout.view_monetization_onboarding_banner3)
            data class Banner4(val textColor: Int) : Item(R.layout.view_monetization_onboarding_banner4)
            data class Banner5(val textColor: Int) : Item(R.layout.view_monetization_onboarding_banner5)
        }

        sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            class Banner1ViewHolder(itemView: View) : ViewHolder(itemView) {
                private val viewSticker1 = itemView.findViewById<StickerView>(R.id.sticker1)
                private val viewSticker2 = itemView.findViewById<StickerView>(R.id.sticker2)
                private val viewSticker3 = itemView.findViewById<StickerView>(R.id.sticker3)

                /**
                 * All three stickers render the same face with different emoji ids, in the
                 * device's current default locale.
                 */
                fun bind(item: Item.Banner1) {
                    val locale = Locale.getDefault()

                    viewSticker1.setSticker(StickerData(EMOJI_ID_WITH_HOLIDAY_ANIME, item.face, locale))
                    viewSticker2.setSticker(StickerData(EMOJI_ID_DREAMY_ANIME, item.face, locale))
                    viewSticker3.setSticker(StickerData(EMOJI_ID_EVIL_LAUGH_ANIME, item.face, locale))
                }
            }

            /**
             * Wraps a custom view built in code; the Banner2 layout id only selects this holder
             * and is never inflated.
             */
            class Banner2ViewHolder(private val viewBanner: MonetizationOnboardingBanner2) : ViewHolder(viewBanner) {
                fun bind(item: Item.Banner2) {
                    viewBanner.setTextColor(item.textColor)
                }
            }

            class Banner3ViewHolder(itemView: View) : ViewHolder(itemView) {
                private val viewSticker1 = itemView.findViewById<StickerView>(R.id.sticker1)

                fun bind(item: Item.Banner3) {
                    val locale = Locale.getDefault()

                    viewSticker1.setSticker(StickerData(EMOJI_ID_LIKE_ANIME, item.face, locale))
                }
            }

            class Banner4ViewHolder(private val viewBanner: MonetizationOnboardingBanner4) : ViewHolder(viewBanner) {
                fun bind(item: Item.Banner4) {
                    viewBanner.setTextColor(item.textColor)
                }
            }

            class Banner5ViewHolder(private val viewBanner: MonetizationOnboardingBanner5) : ViewHolder(viewBanner) {
                fun bind(item: Item.Banner5) {
                    viewBanner.setTextColor(item.textColor)
                }
            }
        }

        /**
         * ViewPager2 requires its pages to fill the pager, so every page view gets `MATCH_PARENT`
         * params. Views inflated with a null parent get no params from XML, so these must be set
         * here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                R.layout.view_monetization_onboarding_banner1 -> {
                    ViewHolder.Banner1ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, null, false).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    })
                }
                R.layout.view_monetization_onboarding_banner2 -> {
                    ViewHolder.Banner2ViewHolder(MonetizationOnboardingBanner2(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    })
                }
                R.layout.view_monetization_onboarding_banner3 -> {
                    ViewHolder.Banner3ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, null, false).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    })
                }
                R.layout.view_monetization_onboarding_banner4 -> {
                    ViewHolder.Banner4ViewHolder(MonetizationOnboardingBanner4(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    })
                }
                R.layout.view_monetization_onboarding_banner5 -> {
                    ViewHolder.Banner5ViewHolder(MonetizationOnboardingBanner5(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                    })
                }
                else -> {
                    // Reached only if an Item subclass is added without a matching branch here.
                    throw IllegalArgumentException("Wrong viewType $viewType.")
                }
            }
        }

        /**
         * The casts hold because the view type comes from the same item at this position, and
         * `onCreateViewHolder` builds the matching holder class for it.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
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

        /**
         * The pager and the indicator both use this count; the auto-scroll wrap compares against
         * count-1.
         */
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = items[position].itemViewType
    }

    companion object {
        /**
         * Emoji ids passed to `StickerData` together with the face and locale.
         */
        private const val EMOJI_ID_WITH_HOLIDAY_ANIME = "485234612"
        private const val EMOJI_ID_DREAMY_ANIME = "499169479"
        private const val EMOJI_ID_EVIL_LAUGH_ANIME = "94144727"
        private const val EMOJI_ID_LIKE_ANIME = "589692409"

        /**
         * Stores `origin` under "origin" and the optional face under "face"; a missing face is
         * stored as null.
         */
        fun newInstance(origin: StartupOrigin, bannerFace: Face? = null) = MonetizationOnboardingV2Fragment().apply {
            arguments = Bundle().apply {
                putSerializable("origin", origin)
                putParcelable("face", bannerFace)
            }
        }
    }
}
