package com.velralia.testing

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.selnodex.Selnodex
import com.velralia.app.MirrorApplication
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ProfileStorage
import com.velralia.core.network.GenerateSource
import com.velralia.stubserver.MirrorStubServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The program's start under Robolectric: the server stand-in on the loopback port that the remote
 * config defaults name, WorkManager's test driver (Robolectric starts no content provider, so
 * androidx.startup's entry does not run), and MainActivity from the launcher's intent.
 */
class AppStart : ExternalResource() {

    val app: MirrorApplication get() = ApplicationProvider.getApplicationContext()

    val di get() = app.di.direct

    private var own: MirrorStubServer? = null

    /** The server stand-in that this start runs (a test may hold the port with its own instead). */
    val server: MirrorStubServer get() = checkNotNull(own)

    override fun before() {
        // The native graphics runtime looks up its JDK classes (FileDescriptor, the NIO buffers) once, on the
        // first call that needs them, through the JNIEnv of the thread that called last: when two image decodes
        // (Coil's, on Dispatchers.IO) make that first call at once, one looks them up as the other's thread, and
        // the JVM aborts ("JniConstants: Class not found") or hangs. One such call here, on the test's thread, is first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        // Another run's stand-in may hold the port; it answers the same.
        own = runCatching { MirrorStubServer(8765).start() }.getOrNull()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The paywall stand-in outlives a test: an earlier test's own paywalls are served no more.
        Selnodex.forgetServedPaywalls()
        // Compose runs its screens on one main-thread dispatcher for the whole run. A test that ends
        // while that dispatcher waits for its posted callback (an image load just done, say) leaves
        // it waiting for good, since Robolectric drops the main looper's messages between tests,
        // and no screen of a later test recomposes: the callback is posted again.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(ui)
        Handler(Looper.getMainLooper()).post(callback as Runnable)
        ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }

    override fun after() {
        own?.stop()
    }

    /** A JPEG photo made for the run: a gradient, or one flat colour (which has no face in it). */
    fun photo(name: String, flat: Boolean = false): File = File(app.cacheDir, name).also { file ->
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        if (!flat) for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, (x * 4 shl 16) or (y * 4 shl 8) or (name.hashCode() and 0xFF))
        ImageIO.write(image, "jpg", file)
    }

    /** The activity that [launchWithFace] returned last, destroyed when it makes another face. */
    private var withFace: ActivityController<MainActivity>? = null

    /** MainActivity as the launcher starts it (it picks the first screen only for ACTION_MAIN). */
    fun launch(intent: Intent = launcherIntent()): MainActivity = start(intent).get()

    private fun start(intent: Intent): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java))
            .setup().also { idle() }

    /**
     * MainActivity on the main screen after a first face made as the first-face screen makes it
     * (the start shows that screen first): a JPEG photo made for the run generated into faces on
     * the server, the one of the user's style selected and its data fetched. The first activity is
     * destroyed before the next start, so that it takes no navigator event meant for the new one;
     * so is the one an earlier call returned. It returns once the main screen's tabs are shown.
     */
    fun launchWithFace(photo: String = "run-photo.jpg"): MainActivity {
        withFace?.pause()?.stop()?.destroy()
        val first = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().also { idle() }
        runBlocking {
            val faces = di.instance<EmojiGeneratorService>().generate(photo(photo), GenerateSource.FRONT).createGeneratedFaces()
            val face = faces.getFace(di.instance<ProfileStorage>().faceStyle)
            di.instance<SelectFaceAndProbablyAddFriendUseCase>().selectFaceAndProbablyAddFriend(face.id)
        }
        first.pause().stop().destroy()
        return start(launcherIntent()).also { withFace = it }.get().also { it.awaitShown<EmojisNavigationFragment>() }
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)

    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }
}
