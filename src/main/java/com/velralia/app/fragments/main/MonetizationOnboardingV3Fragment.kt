/*
 * Shows the third onboarding layout, bound to the inherited view model, with a ViewPager2 carousel
 * of three fixed illustration banners. Once the view exists, it derives a page offset from the
 * screen width and installs a transformer that pulls neighbouring pages inward so they peek beside
 * the current one. A page-change callback then keeps the page indicator's count and selected page
 * in step with the pager.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingV3Binding

class MonetizationOnboardingV3Fragment : MonetizationOnboardingBaseFragment() {

    private lateinit var dataBinding: FragmentMonetizationOnboardingV3Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.white)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_monetization_onboarding_v3, container, false)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bannersAdapter = BannersAdapter()

        with(dataBinding.viewPagerBanners) {
            adapter = bannersAdapter

            // Keeping one page on each side laid out and disabling clipping lets the shifted
            // neighbours draw outside the current page's bounds.
            offscreenPageLimit = 1
            clipToPadding = false
            clipChildren = false

            val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getSize(size)

            // On a 1080 px wide screen, 1080 / 2.5 gives an offset of 432 px per page.
            val marginPx = size.x / 2.5f

            // The position is 0 for the centred page and ±1 for its neighbours. A page at +1 gets
            // a translation of -432 px and moves toward the centre, and the sign is flipped under
            // right-to-left layout so neighbours still move inward.
            setPageTransformer { page, position ->
                val viewPager = page.parent.parent as ViewPager2
                val offset = position * -marginPx
                if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            }
        }

        with(dataBinding.viewPageIndicator) {
            dataBinding.viewPagerBanners.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // keep the indicator in sync with the selected banner
                    override fun onPageSelected(position: Int) {
                        // The count is read from the adapter on every selection, so the indicator
                        // always matches the banner list.
                        this@with.setPageCount(bannersAdapter.itemCount)
                        this@with.setSelectedPage(position)
                    }
                }
            )
        }
    }

    /**
     * The adapter holds a fixed list of drawable resources, and each cell is a bare ImageView. The
     * cell must fill the page with match_parent, because ViewPager2 throws if a page does not fill
     * it.
     */
    private class BannersAdapter : RecyclerView.Adapter<BannersAdapter.ViewHolder>() {

        private val banners = listOf(
            R.drawable.il_unique_stickers,
            R.drawable.il_whatsapp_stickers,
            R.drawable.il_friends_stickers
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val cellLayoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            val imageView = ImageView(parent.context).apply {
                layoutParams = cellLayoutParams
            }

            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position indexes straight into banners, which is valid because getItemCount
            // returns the size of that same list.
            holder.bind(banners[position])
        }

        override fun getItemCount(): Int {
            return banners.size
        }

        class ViewHolder(
            private val imageView: ImageView
        ) : RecyclerView.ViewHolder(imageView) {

            fun bind(@DrawableRes image: Int) {
                imageView.setImageResource(image)
            }
        }
    }

    companion object {

        /**
         * Uses the same "origin" argument key as the other version fragments.
         */
        fun newInstance(origin: MonetizationOnboardingBaseFragment.Origin): MonetizationOnboardingV3Fragment {
            return MonetizationOnboardingV3Fragment().apply {
                arguments = bundleOf(
                    "origin" to origin
                )
            }
        }
    }
}
