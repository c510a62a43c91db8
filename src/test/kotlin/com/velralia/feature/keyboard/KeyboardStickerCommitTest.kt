package com.velralia.feature.keyboard

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.givenSticker
import com.velralia.app.stickerShareTestDI
import com.velralia.core.data.Sticker
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.stubserver.MirrorStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A sticker tapped in MirrorIME goes into the app being typed in: committed as image content where
 * the editor takes PNG images, sent to that app as an image intent where it takes none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KeyboardTestApplication::class)
class KeyboardStickerCommitTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MirrorStubServer().start()
    private val di = stickerShareTestDI(app, server) {
        bindInstance { LocalBroadcastManager.getInstance(app) }
        bindInstance { Room.inMemoryDatabaseBuilder(app, AnalyticsDatabase::class.java).build() }
    }.also { KeyboardTestApplication.testDI = it }

    private val committed = mutableListOf<InputContentInfo>()
    private val inputConnection = object : BaseInputConnection(View(app), false) {
        override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
            committed += info
            return true
        }
    }

    @After
    fun stop() = server.stop()

    private fun editor(vararg mimeTypes: String) = EditorInfo().apply {
        packageName = "com.example.chat"
        EditorInfoCompat.setContentMimeTypes(this, arrayOf(*mimeTypes))
    }

    /** Taps the sticker and waits until the share has reached the editor or an intent. */
    private fun MirrorIME.tap(sticker: Sticker, editorInfo: EditorInfo, done: () -> Boolean) {
        onStickerShare(sticker, false, 0, inputConnection, editorInfo, MiraKeyboardStickerSharedSource.GRID)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun anEditorTakingImagesGetsTheStickerCommittedAnotherGetsAnImageIntent() {
        val ime = Robolectric.buildService(MirrorIME::class.java).create().get()
        val sticker = givenSticker(di.direct)

        ime.tap(sticker, editor("image/png", "image/gif")) { committed.isNotEmpty() }

        val content = committed.single()
        assertEquals("com.velralia.app.fileprovider", content.contentUri.authority)
        assertEquals("image/png", content.description.getMimeType(0))
        assertEquals("wave", content.description.label)

        var intent: Intent? = null
        ime.tap(sticker, editor()) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }

        assertEquals(1, committed.size)
        assertEquals(Intent.ACTION_SEND, intent!!.action)
        assertEquals("com.example.chat", intent!!.`package`)
        assertEquals("image/png", intent!!.type)
    }
}
