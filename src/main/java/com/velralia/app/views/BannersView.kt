/*
 * Shows the currently visible settings banners as ViewPager pages and publishes a BannerClicked
 * event when one is tapped. Construction inflates the layout, fills the adapter from
 * BannersUtils.isBannerVisible and sets padding and page margin; it then hides the whole view when
 * no banner is visible. Taps travel from the adapter into a broadcast channel that outside code
 * reads through receiveEventsChannel.
 */
package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velralia.app.feature.settings.BannerEnum
import com.velralia.app.BannerEnumFactory
import com.velralia.app.R
import com.velralia.app.utils.BannersUtils
import com.velralia.core.ProfileStorage
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.sendBlocking
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

class BannersView : ConstraintLayout, DIAware {

    private val eventsChannel = BroadcastChannel<Event>(Channel.BUFFERED)

    /**
     * Each get opens a separate subscription, which only receives events sent after it was opened.
     */
    val receiveEventsChannel: ReceiveChannel<Event>
        get() = eventsChannel.openSubscription()

    private lateinit var viewPager: ViewPager
    private lateinit var adapter: BannerViewPagerAdapter

    interface Event {
        data class BannerClicked(val banner: BannerEnum) : Event
    }

    override val di: DI by di()

    /**
     * Resolved lazily from di on first use, which happens inside the constructor when the adapter
     * is built.
     */
    private val profileStorage: ProfileStorage by instance()

    constructor(context: Context) : super(context) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        constructor(context)
    }

    private fun constructor(context: Context) {
        inflate(context, R.layout.view_banners, this)

        viewPager = findViewById(R.id.view_banners_viewpager)

        adapter = BannerViewPagerAdapter(eventsChannel, context, profileStorage)

        viewPager.clipToPadding = false

        viewPager.adapter = adapter

        // Runs after the adapter is attached, so its notifyDataSetChanged makes the pager build
        // the pages.
        adapter.setData()

        val pageMargin = context.resources.getDimensionPixelSize(R.dimen.view_banners_page_margin)
        val panelVerticalPadding =
            context.resources.getDimensionPixelSize(R.dimen.view_banners_viewpager_horizontal_padding)

        // Side padding combined with clipToPadding false lets neighbouring pages show at the
        // edges.
        viewPager.setPadding(panelVerticalPadding, 0, panelVerticalPadding, 0)
        viewPager.pageMargin = pageMargin

        // GONE only when no banner is visible, for example when every profile flag is set, the
        // keyboard is enabled and no messenger is installed.
        visibility = if (!BannersUtils.isAllBannerAllowed(context, profileStorage)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    class BannerViewPagerAdapter(
        private val eventsChannel: SendChannel<Event>,
        val context: Context,
        private val profileStorage: ProfileStorage
    ) : PagerAdapter() {

        private val inflater = LayoutInflater.from(context)
        /**
         * Together with viewToPosition, records the layout and position each live page was built
         * for, which getItemPosition checks against banners.
         */
        private val viewToResId = HashMap<View, Int>()
        private val viewToPosition = HashMap<View, Int>()

        private var banners = emptyList<BannerEnum>()

        fun setData() {
            banners = BannerEnum.values().filter {
                BannersUtils.isBannerVisible(context, it, profileStorage)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return banners.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val bannerItem = banners[position]

            val view = inflater.inflate(bannerItem.layoutResId, viewGroup, false)
            view.setOnClickListener {
                // The event's banner comes from BannerEnumFactory using the item's layout id, not
                // from bannerItem directly.
                eventsChannel.sendBlocking(
                    Event.BannerClicked(BannerEnumFactory.createFromLayoutResId(bannerItem.layoutResId))
                )
            }
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            viewGroup.addView(view)

            viewToResId[view] = bannerItem.layoutResId
            viewToPosition[view] = position

            return view
        }

        /**
         * Keeps a page only if it is unchanged after setData: a view built at position 2 for
         * layout A stays at 2 only when banners[2] still uses layout A. An unknown view, a
         * position past the new end or a different layout gives POSITION_NONE, so the pager
         * destroys and rebuilds that page.
         */
        override fun getItemPosition(obj: Any): Int {
            return if (viewToPosition.containsKey(obj)) {
                val position = viewToPosition[obj]
                val layoutResId = viewToResId[obj]

                if (position != null && banners.size > position) {
                    val resId = banners[position].layoutResId
                    if (layoutResId != null && resId == layoutResId) {
                        position
                    } else {
                        POSITION_NONE
                    }
                } else {
                    POSITION_NONE
                }
            } else {
                POSITION_NONE
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removing the view from both maps keeps them limited to pages still in the container.
            if (viewToResId.containsKey(obj)) {
                viewToResId -= obj
                viewToPosition -= obj
            }

            container.removeView(obj as View)
        }
    }
}
