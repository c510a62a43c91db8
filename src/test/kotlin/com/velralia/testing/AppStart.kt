package com.velralia.testing

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralia.app.MirrorApplication
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ProfileStorage
import com.velralia.core.network.GenerateSource
import com.velralia.stubserver.MirrorStubServer
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The program's start under Robolectric: the server stand-in on the loopback port that the remote
 * config defaults name, WorkManager's test driver (Robolectric starts no content provider, so
 * androidx.startup's entry does not run), and MainActivity from the launcher's intent.
 */
class AppStart : ExternalResource() {

    val app: MirrorApplication get() = ApplicationProvider.getApplicationContext()

    val di get() = app.di.direct

    private var server: MirrorStubServer? = null

    override fun before() {
        // Another run's stand-in may hold the port; it answers the same.
        server = runCatching { MirrorStubServer(8765).start() }.getOrNull()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    override fun after() {
        server?.stop()
    }

    /** MainActivity as the launcher starts it (it picks the first screen only for ACTION_MAIN). */
    fun launch(intent: Intent = launcherIntent()): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java))
            .setup().get().also { idle() }

    /**
     * MainActivity on the main screen after a first face made as the first-face screen makes it
     * (the start shows that screen first): a JPEG photo made for the run generated into faces on
     * the server, the one of the user's style selected and its data fetched. The first activity is
     * destroyed before the next start, so that it takes no navigator event meant for the new one.
     */
    fun launchWithFace(): MainActivity {
        val first = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().also { idle() }
        val photo = File(app.cacheDir, "run-photo.jpg").also {
            ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }
        runBlocking {
            val faces = di.instance<EmojiGeneratorService>().generate(photo, GenerateSource.FRONT).createGeneratedFaces()
            val face = faces.getFace(di.instance<ProfileStorage>().faceStyle)
            di.instance<SelectFaceAndProbablyAddFriendUseCase>().selectFaceAndProbablyAddFriend(face.id)
        }
        first.pause().stop().destroy()
        return launch()
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)

    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }
}
