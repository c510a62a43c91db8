/*
 * Shows the banners that should currently be visible as pages in a ViewPager, with side padding so
 * neighbouring pages peek in. The adapter filters BannerEnum values through a
 * BannerVisibilityManager taken from DI, inflates each banner's layout, and forwards clicks to the
 * listener. Each page view is recorded with the position and layout it was built for. This lets
 * getItemPosition tell the pager which pages are stale after setData recomputes the list.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velralia.app.BannerEnum
import com.velralia.app.BannerEnumFactory
import com.velralia.app.R
import com.velralia.app.utils.BannerVisibilityManager
import com.velralia.core.ProfileStorage
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class BannersView(
    context: Context,
    listener: Listener
) : FrameLayout(context), DIAware {
    override val di: DI by closestDI()

    private val viewPager: ViewPager

    /**
     * The adapter initializer below reads this property, which resolves it from di while the view
     * is being constructed, before init runs.
     */
    private val profileStorage: ProfileStorage by instance()
    private val adapter: BannerViewPagerAdapter =
        BannerViewPagerAdapter(listener, context, profileStorage)

    init {
        inflate(context, R.layout.view_banners, this)

        viewPager = findViewById(R.id.view_banners_viewpager)
        // Turning off clipping lets the pages on either side draw inside the horizontal padding
        // set below.
        viewPager.clipToPadding = false
        viewPager.adapter = adapter
        // This runs after the adapter is attached, so notifyDataSetChanged reaches the pager.
        adapter.setData()

        val pageMargin = context.resources.getDimensionPixelSize(R.dimen.view_banners_page_margin)
        val viewpagerHorizontalPadding =
            context.resources.getDimensionPixelSize(R.dimen.view_banners_viewpager_horizontal_padding)

        viewPager.setPadding(viewpagerHorizontalPadding, 0, viewpagerHorizontalPadding, 0)
        viewPager.pageMargin = pageMargin
    }

    interface Listener : BannerViewPagerAdapter.Listener

    class BannerViewPagerAdapter(
        private val listener: Listener,
        val context: Context,
        private val profileStorage: ProfileStorage
    ) : PagerAdapter(), DIAware {
        /**
         * Resolves its own DI container from the context. managerBannerVisibility is looked up
         * lazily on the first setData call.
         */
        override val di: DI by closestDI(context)
        private val inflater = LayoutInflater.from(context)

        private var banners: List<BannerEnum> = listOf()

        private val managerBannerVisibility: BannerVisibilityManager by instance()

        interface Listener {
            fun onBannerClicked(banner: BannerEnum)
        }

        /**
         * Rebuilds the list in enum declaration order, keeping only the banners that pass the
         * visibility check.
         */
        fun setData() {
            banners = BannerEnum.values().filter {
                // Returns true if banner needs to be shown
                managerBannerVisibility.isBannerVisible(it)
            }

            notifyDataSetChanged()
        }

        /**
         * Both maps are keyed by page view instance. They are filled in instantiateItem and
         * cleared in destroyItem.
         */
        private val viewToResId = hashMapOf<View, Int>()
        private val viewToPosition = hashMapOf<View, Int>()

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val banner = banners[position]
            val bannerView = inflater.inflate(banner.layoutResId, viewGroup, false)
            // The clicked banner is rebuilt from its layout id through BannerEnumFactory rather
            // than passed on directly.
            bannerView.setOnClickListener {
                listener.onBannerClicked(
                    BannerEnumFactory.createFromLayoutResId(
                        banner.layoutResId
                    )
                )
            }
            bannerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            viewGroup.addView(bannerView)
            viewToPosition[bannerView] = position
            viewToResId[bannerView] = banner.layoutResId

            return bannerView
        }

        /**
         * A page is kept only if its recorded position still exists and still holds a banner with
         * the same layout. For example, a view built at position 1 when only one banner now
         * remains gives 1 >= 1, so it returns POSITION_NONE and the pager rebuilds that page.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (!viewToPosition.containsKey(`object`)) {
                return POSITION_NONE
            }

            val viewPosition = viewToPosition[`object`]
            val viewResId = viewToResId[`object`]

            if (viewPosition == null) {
                return POSITION_NONE
            }

            if (banners.size <= viewPosition) {
                return POSITION_NONE
            }

            val actualResId = banners[viewPosition].layoutResId

            return if (actualResId != viewResId)
                POSITION_NONE
            else viewPosition
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself, so identity with the view is the
            // match.
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Tracking entries are dropped only for known views, but the view is removed from the
            // container in every case.
            if (viewToResId.containsKey(`object` as View)) {
                viewToResId.remove(`object`)
                viewToPosition.remove(`object`)
            }

            container.removeView(`object`)
        }

        override fun getCount(): Int {
            return banners.size
        }
    }
}
