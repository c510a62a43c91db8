package com.velralia.feature.stickerpacks

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import com.velralia.app.activities.MainActivity
import com.velralia.app.widgets.StickerView
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Sticker packs from the main screen, as the user reaches them: the packs tab, the create-pack
 * flow.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPacksTest {

    @get:Rule
    val start = AppStart()

    private lateinit var activity: MainActivity

    private fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun click(view: View) {
        assertTrue("$view", view.performClick())
        start.idle()
    }

    private fun click(id: Int) = click(activity.findViewById<View>(id) ?: error("no view ${activity.resources.getResourceEntryName(id)}"))

    /** WhatsApp (a version its whitelist takes) and Telegram, so that the packs tab shows. */
    private fun launchWithMessengers() {
        for ((name, version) in listOf("com.whatsapp" to 452562L, "org.telegram.messenger" to 1L)) {
            shadowOf(start.app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                longVersionCode = version
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
        activity = start.launchWithFace()
    }

    private fun stickerCells() = views().filter { it is StickerView && it.isShown && it.hasOnClickListeners() }

    private fun packCards(): List<StickerPackView> {
        click(R.id.action_item_stickerpacks)
        return views().filterIsInstance<StickerPackView>()
    }

    @Test
    fun thePacksTabsCreateButtonOpensTheCreatePackScreenWithItsStickerGrid() {
        launchWithMessengers()
        assertEquals(0, packCards().size)

        click(R.id.buttonCreateStickerPack)

        assertTrue(stickerCells().isNotEmpty())
        assertTrue(activity.findViewById<View>(R.id.stickerPackName).isShown)
    }
}
