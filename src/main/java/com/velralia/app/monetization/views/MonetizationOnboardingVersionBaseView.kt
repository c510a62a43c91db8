/*
 * View that inflates a base layout with three product cards, a close view, a payment button and
 * legal text. The cards, their shadows and their check marks are kept in three lists whose
 * positions match, so index 0 of each belongs to the first card, and setViewData, setListener and
 * setSelectedProductIndex all work by that shared index. setViewData fills cards from a product
 * list, setListener reports clicks as card indexes, and setSelectedProductIndex marks one card
 * together with its shadow and check. At construction a layout listener tints the pick under the
 * top gradient once the gradient is measured, while setupCarousel hands the top layout to a
 * helper.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.core.text.method.LinkMovementMethodCompat
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper
import com.velralia.app.monetization.MonetizationOnboardingPaymentButtonAnimationHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {
    private val layoutInflater = LayoutInflater.from(context)
    private val view = layoutInflater.inflate(R.layout.view_monetization_onboarding_version_base, this, true)

    private val viewClose = view.findViewById<View>(R.id.viewClose)
    private val paymentButton = view.findViewById<Button>(R.id.unlockStickers)
    private val textLegal = view.findViewById<TextView>(R.id.textLegal)

    /**
     * Order matters here: the list position is the product index passed to the listener and
     * compared against setSelectedProductIndex.
     */
    private val priceCards = listOf<MonetizationOnboardingProductCardBaseView>(
        view.findViewById(R.id.viewPriceCard1),
        view.findViewById(R.id.viewPriceCard2),
        view.findViewById(R.id.viewPriceCard3)
    )

    private val cardShadows = listOf<View>(
        view.findViewById(R.id.viewShadowPriceCard1),
        view.findViewById(R.id.viewShadowPriceCard2),
        view.findViewById(R.id.viewShadowPriceCard3)
    )

    private val cardChecks = listOf<View>(
        view.findViewById(R.id.viewCheckPriceCard1),
        view.findViewById(R.id.viewCheckPriceCard2),
        view.findViewById(R.id.viewCheckPriceCard3)
    )

    init {
        val topLayoutGradientBackground = findViewById<ImageView>(R.id.topLayoutGradientBackground)
        val topLayoutBottomPick = findViewById<ImageView>(R.id.topLayoutBottomPick)

        updateTopLayoutBottomPickColor(topLayoutGradientBackground, topLayoutBottomPick)
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        val topLayout = findViewById<FrameLayout>(R.id.topLayout)

        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(layoutInflater, topLayout, lifecycleOwner)
    }

    private fun updateTopLayoutBottomPickColor(topLayoutGradientBackground: ImageView, topLayoutBottomPick: ImageView) {
        // The listener can fire several times; it returns early while the image has no drawable or
        // a zero size and removes itself only after a usable measurement, so the tint is applied
        // once.
        topLayoutGradientBackground.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val drawable = topLayoutGradientBackground.drawable ?: return
                    val width = topLayoutGradientBackground.width
                    val height = topLayoutGradientBackground.height
                    if (width <= 0 || height <= 0) {
                        return
                    }

                    topLayoutGradientBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // The pick continues the gradient, so it takes the color of the gradient's bottom edge
                    val bitmap = drawable.toBitmap(width, height)
                    // Example: a 360 by 200 view samples pixel (180, 199), the middle of the
                    // bottom row; height - 1 keeps y inside the bitmap.
                    topLayoutBottomPick.setColorFilter(bitmap.getPixel(width / 2, height - 1))
                }
            }
        )
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Cards pair with viewData by position: with two products the third card becomes
        // INVISIBLE, which keeps its space in the layout, and products past the third are ignored.
        priceCards.forEachIndexed { index, monetizationOnboardingProductCardBaseView ->
            val viewDataItem = viewData.getOrNull(index)

            if (viewDataItem != null) {
                with(monetizationOnboardingProductCardBaseView) {
                    setDurationNumber(viewDataItem.durationNumber)
                    setDurationTitle(viewDataItem.durationTitle)
                    setPrice(viewDataItem.price)
                    setPricePerMonth(viewDataItem.pricePerMonth)

                    visibility = View.VISIBLE
                }
            } else {
                with(monetizationOnboardingProductCardBaseView) {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        // Each click lambda captures its card's index, so the listener receives 0, 1 or 2 rather
        // than a view.
        priceCards.forEachIndexed { index, monetizationOnboardingProductCardBaseView ->
            monetizationOnboardingProductCardBaseView.setOnClickListener {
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

    /**
     * Any productIndex outside 0 to 2, such as -1, leaves every card, shadow and check in the
     * unselected state.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        priceCards.forEachIndexed { index, monetizationOnboardingProductCardBaseView ->
            if (productIndex == index) {
                monetizationOnboardingProductCardBaseView.setSelected(selected = true, animated = animated)
            } else {
                monetizationOnboardingProductCardBaseView.setSelected(selected = false, animated = animated)
            }
        }

        cardShadows.forEachIndexed { index, viewShadow ->
            setSelectedShadow(viewShadow, (productIndex == index), animated)
        }

        cardChecks.forEachIndexed { index, viewCheck ->
            setSelectedCheck(viewCheck, (productIndex == index), animated)
        }
    }

    /**
     * Selected shadows are at full size and unselected ones shrink to 0.888 of it, either over 150
     * ms or at once when not animated.
     */
    private fun setSelectedShadow(viewShadow: View, isSelected: Boolean, isAnimated: Boolean) {
        val scale = 0.888f

        if (isAnimated) {
            if (isSelected) {
                viewShadow.animate().scaleX(1f).scaleY(1f).setDuration(150L).start()
            } else {
                viewShadow.animate().scaleX(scale).scaleY(scale).setDuration(150L).start()
            }
        } else {
            if (isSelected) {
                viewShadow.scaleX = 1f
                viewShadow.scaleY = 1f
            } else {
                viewShadow.scaleX = scale
                viewShadow.scaleY = scale
            }
        }
    }

    /**
     * Selection shows the check at full opacity and hides it at zero, with the same 150 ms timing
     * as the shadows.
     */
    private fun setSelectedCheck(viewCheck: View, isSelected: Boolean, isAnimated: Boolean) {
        if (isAnimated) {
            if (isSelected) {
                viewCheck.animate().alpha(1f).setDuration(150L).start()
            } else {
                viewCheck.animate().alpha(0f).setDuration(150L).start()
            }
        } else {
            if (isSelected) {
                viewCheck.alpha = 1f
            } else {
                viewCheck.alpha = 0f
            }
        }
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }

    override suspend fun startPaymentButtonAnimation() {
        MonetizationOnboardingPaymentButtonAnimationHelper.startAnimation(paymentButton)
    }

    fun setSubscriptionLegalText(text: Spanned) {
        textLegal.text = text
        // The movement method is what makes link spans in the legal text respond to taps.
        textLegal.movementMethod = LinkMovementMethodCompat.getInstance()
    }
}
