package com.velralia.app.feature.zazzle

import android.content.Intent
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.feature.openMerch
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.zazzle.GridItemProductView
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Merch from the start: a product's Continue opens the store's page of it in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MerchStoreTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun continueOpensTheStoresPageOfTheProduct() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("zazzle_store_url_template" to "https://store.example/%PRODUCT_ID%?color=%COLOR_ID%"))
        val activity = start.launchWithFace()
        val products = start.openMerch(activity)
        waitFor { products.views<GridItemProductView>().isNotEmpty() }
        products.views<GridItemProductView>().first().performClick()
        shadowOf(start.app).clearNextStartedActivities()
        activity.awaitShown<ZazzleProductDetailsFragment>().requireView().findViewById<View>(R.id.buttonZazzleProductContinue).performClick()

        val store = shadowOf(start.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store?.action)
        assertEquals("https://store.example/tshirt?color=white", store.dataString)
    }
}
