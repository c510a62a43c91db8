/*
 * Shows a data-bound layout whose ViewPager2 pages through three fixed banner images. A page
 * transformer pulls neighbouring pages into view, and a circle indicator is redrawn on each page
 * change. onCreateView inflates and binds the layout before onViewCreated wires the adapter,
 * transformer and callback, so dataBinding is always set by then. A companion factory passes the
 * startup origin through the fragment arguments.
 */
package com.velralia.app.fragments.monetization

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.R
import com.velralia.app.StartupOrigin
import com.velralia.app.databinding.FragmentMonetizationOnboardingV3Binding

class MonetizationOnboardingV3Fragment : MonetizationOnboardingBaseFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setStatusBarColor(android.R.color.white)
	}

	/**
	 * Assigned in onCreateView, and reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var dataBinding: FragmentMonetizationOnboardingV3Binding

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_monetization_onboarding_v3, container, false)

		// This ties binding observation to the view's lifecycle instead of the fragment's, so it
		// stops when the view is destroyed.
		dataBinding.lifecycleOwner = viewLifecycleOwner
		dataBinding.viewModel = viewModel

		// The layout is inflated without attaching it to container, so root has no parent and
		// rootView is the binding root itself.
		return dataBinding.root.rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val adapter = BannersAdapter()

		dataBinding.viewPagerBanners.adapter = adapter
		// One offscreen page on each side, with clipping turned off, lets the neighbouring banners
		// be drawn beside the current one.
		dataBinding.viewPagerBanners.offscreenPageLimit = 1
		dataBinding.viewPagerBanners.setClipToPadding(false);
		dataBinding.viewPagerBanners.setClipChildren(false);

		val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

		val display = windowManager.defaultDisplay
		val size = Point()

		@Suppress("DEPRECATION")
		display.getSize(size)

		// On a display 1080 px wide, offsetPx is 432, so a neighbour page at position 1 is shifted
		// 432 px toward the centre.
		val offsetPx: Float = size.x / 2.5f

		dataBinding.viewPagerBanners.setPageTransformer { page: View, position: Float ->
			if (ViewCompat.getLayoutDirection(page.parent.parent as ViewPager2) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				page.translationX = position * offsetPx
			} else {
				page.translationX = -1 * position * offsetPx
			}
		}

		// Circle Indicators
		val viewPageIndicator = dataBinding.viewPageIndicator
		dataBinding.viewPagerBanners.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				// Posting defers the draw to the indicator's message queue, so it runs after this
				// callback returns.
				viewPageIndicator.post {
					// With three banners, this always passes a count of 3 and the selected index,
					// from 0 to 2.
					viewPageIndicator.drawCircleIndicator(adapter.itemCount, position)
				}
			}
		})
	}

	class BannersAdapter : RecyclerView.Adapter<BannersAdapter.ViewHolder>() {

		/**
		 * Drawable resource ids, and their order is the page order.
		 */
		private val banners: List<Int> = listOf(
				R.drawable.il_unique_stickers,
				R.drawable.il_whatsapp_stickers,
				R.drawable.il_friends_stickers
		)

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

			// ViewPager2 requires each page to fill it, and it throws if the page's layout params
			// are not MATCH_PARENT.
			val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
			val imageView = ImageView(parent.context)
			imageView.layoutParams = layoutParams

			return ViewHolder(imageView)
		}

		override fun getItemCount(): Int {
			return banners.size
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			holder.bind(banners[position])
		}

		class ViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

			fun bind(banner: Int) {
				imageView.setImageResource(banner)
			}
		}

	}

	companion object {

		fun newInstance(origin: StartupOrigin): MonetizationOnboardingV3Fragment {
			val fragment = MonetizationOnboardingV3Fragment()

			val args = Bundle()
			// Stored under the key "origin" in the arguments bundle, which is kept when the
			// fragment is recreated.
			args.putSerializable("origin", origin)

			fragment.arguments = args

			return fragment
		}
	}
}
