/*
 * Builds a paywall screen from an inflated layout: two product cards, a close control, a payment
 * button, a gradient header and a horizontally scrolling banner list. The banner list inserts more
 * items as either end comes into view, and setupCarousel scrolls it continuously while the given
 * lifecycle is resumed. Product data, selection and click handling all address cards by their
 * position in priceCards, so index 0 is the first card and the first product. Callbacks reach the
 * caller only after setListener is given a MonetizationOnboardingVersionListener.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData
import com.velralia.core.monetization.BillingPeriod
import kotlinx.coroutines.delay

class MonetizationOnboardingVersionAvatoonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater: LayoutInflater
    private val view: View
    private val viewClose: View
    private val viewPriceCard1: MonetizationOnboardingProductCardAvatoonView
    private val viewPriceCard2: MonetizationOnboardingProductCardAvatoonView

    private val viewHeader: TextView
    private val paymentButton: Button
    private val priceCards: List<MonetizationOnboardingProductCardAvatoonView>
    private val recyclerViewAdapter: MonetizationOnboardingVersionAvatoonRecyclerViewAdapter
    private val recyclerView: RecyclerView

    init {
        layoutInflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // search the children just attached to it.
        view = layoutInflater.inflate(R.layout.view_monetization_onboarding_version_avatoon, this, true)
        viewClose = view.findViewById(R.id.viewClose)
        viewPriceCard1 = view.findViewById(R.id.viewPriceCard1)
        viewPriceCard2 = view.findViewById(R.id.viewPriceCard2)
        viewHeader = view.findViewById(R.id.header)
        paymentButton = view.findViewById(R.id.unlockStickers)
        priceCards = listOf(viewPriceCard1, viewPriceCard2)

        recyclerViewAdapter = MonetizationOnboardingVersionAvatoonRecyclerViewAdapter()

        recyclerView = view.findViewById<RecyclerView>(R.id.banners).apply {
            adapter = recyclerViewAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val last = layoutManager.findLastVisibleItemPosition()
                    val count = layoutManager.itemCount

                    // When the last adapter item is visible, more items are added at the tail; the
                    // head check runs only when the tail has not been reached.
                    if (last == count - 1) {
                        // The adapter change is posted to run after the scroll callback, because
                        // RecyclerView does not allow its adapter to change while it is computing
                        // a scroll or layout.
                        recyclerView.post {
                            recyclerViewAdapter.insertTailItems()
                        }
                    } else {
                        val first = layoutManager.findFirstVisibleItemPosition()

                        if (first == 0) {
                            recyclerView.post {
                                recyclerViewAdapter.insertHeadItems()
                            }
                        }
                    }
                }
            })

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // horizontal spacing between banners
                    val spacing = (8 * resources.displayMetrics.density).toInt()
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }
            })
            // Starting at position 3 means the first visible item is 3 rather than 0.
            scrollToPosition(3)
        }

        MonetizationOnboardingTextGradientHelper.enableGradientRes(viewHeader, R.color.monetizationOnboardingTextGradientStart, R.color.monetizationOnboardingTextGradientEnd)
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        // launchWhenResumed suspends the loop while the lifecycle is below RESUMED and cancels it
        // when the lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                // Each pass scrolls 100 px over 1200 ms and then waits 1200 ms, so scrolls run
                // back to back at a steady rate of about 83 px per second.
                recyclerView.smoothScrollBy(100, 0, LinearInterpolator(), 1200)
                delay(1200)
            }
        }
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // The result is true if any product is billed weekly, and that same flag is passed to
        // every card.
        val weekly = viewData.firstOrNull { it.billingPeriod == BillingPeriod.WEEKLY } != null

        // Cards take products by position. If there are fewer products than cards, the extra cards
        // are hidden, and products beyond the second are ignored.
        for ((index, viewPriceCard) in priceCards.withIndex()) {
            val product = viewData.getOrNull(index)

            if (product != null) {
                when (index) {
                    0 -> {
                        viewPriceCard.setRegularProduct(
                            weekly, product.durationNumber,
                            product.durationTitle,
                            product.price, product.pricePerWeek, product.pricePerMonth
                        )
                    }
                    1 -> {
                        viewPriceCard.setRegularProduct(
                            weekly, product.durationNumber,
                            product.durationTitle,
                            product.price, product.pricePerWeek, product.pricePerMonth
                        )
                    }
                }
                viewPriceCard.visibility = View.VISIBLE
            } else {
                // hide if product is unavailable
                viewPriceCard.visibility = View.INVISIBLE
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        for ((index, viewPriceCard) in priceCards.withIndex()) {
            // The index reported on click is the card's position, which matches the index of the
            // product it was given in setViewData.
            viewPriceCard.setOnClickListener {
                listener.onProductClick(index)
            }
        }

        viewClose.setOnClickListener {
            listener.onCloseClick()
        }

        paymentButton.setOnClickListener {
            listener.onContinueClick()
        }
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        for ((index, viewPriceCard) in priceCards.withIndex()) {
            // Exactly one card ends up selected when productIndex is 0 or 1; any other value
            // deselects both cards.
            if (productIndex == index) {
                viewPriceCard.setSelected(true, animated)
            } else {
                viewPriceCard.setSelected(false, animated)
            }
        }
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }

    /**
     * This view has no payment button animation, so the call returns at once without suspending.
     */
    override suspend fun startPaymentButtonAnimation() {
        return
    }

}
