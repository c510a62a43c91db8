package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velralia.app.R
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.testing.AppStart
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The first-face onboarding from the start: with the camera allowed, a photo picked from the
 * gallery is generated into faces on the server and the face style screen shows them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstFacePhotoTest {

    @get:Rule
    val start = AppStart()

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun aPhotoFromTheGalleryIsGeneratedIntoFacesToChooseAStyleFrom() {
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start.launch()
        val photo = File(start.app.cacheDir, "gallery.jpg").also {
            ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }

        activity.findViewById<View>(R.id.buttonTakePhotoFromGallery).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        repeat(5) { start.idle(); Thread.sleep(200) }

        assertTrue(fragments(activity.supportFragmentManager).toString(),
            fragments(activity.supportFragmentManager).any { it is ChooseFaceStyleFragment && it.isResumed })
    }
}
