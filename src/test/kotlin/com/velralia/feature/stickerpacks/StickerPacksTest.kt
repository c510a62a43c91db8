package com.velralia.feature.stickerpacks

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.text.SpannableStringBuilder
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.firebase.appindexing.FirebaseAppIndex
import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.feature.keyboard.KeyboardTestApplication
import com.velralia.stubserver.MirrorStubServer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A pack of three stickers made through the create-pack flow's view models and read back through
 * the pack screen's; its export to WhatsApp, which WhatsApp reads back through the app's sticker
 * provider; and the Gboard index of an exported pack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KeyboardTestApplication::class)
class StickerPacksTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val locale = Locale.getDefault()
    private val server = MirrorStubServer().start()
    private val di = stickerPacksTestDI(ApplicationProvider.getApplicationContext(), server, mutableListOf())
        .also { KeyboardTestApplication.testDI = it }
    private val db = di.direct.instance<MirrorDatabase>()

    @After
    fun close() {
        CreateStickerPackContextFinder.resetContext()
        db.close()
        server.stop()
    }

    /**
     * The user's face "a" and its stickers "wave", "heart" and "smile", made into the pack "Mine".
     */
    private fun givenPackOfThree(): StickerPackLocal = runBlocking {
        db.faceDao.insertFace(FaceRoom("a", "", "1", null, 0, FaceStyle.KENGA, isEditable = true))
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        listOf("101" to "wave", "102" to "heart", "103" to "smile").forEach { (id, emotion) ->
            db.emojiDao.insertEmoji(EmojiRoom(id, emotion, null, "en-US", null, null, ",,,,", false, false, false, false))
            db.emojiSuggestionsDao.insert(EmojiSuggestionsRoom(id, locale, ",,$emotion,,", ",,,,"))
            db.emojiDao.insertEmojiSort(
                EmojiSortRoom(EmojiSortRoom.createId(id, locale, "a", null, null), id, locale, "a", null, null, id.toInt(), false)
            )
        }

        val face = di.direct.instance<FaceRepository>().getFaceMyself()!!
        val stickerPackConstructor = di.direct.instance<StickerPackConstructor>()
        for (id in listOf("101", "102", "103")) {
            val emoji = di.direct.instance<EmojiRepository>().getEmojiWithId(id)!!
            stickerPackConstructor.selectSticker(StickerData(face, null, emoji, locale), false)
        }
        di.direct.instance<StickerPackNameEditorViewModel>().saveStickerPackName(SpannableStringBuilder("Mine"))
        di.direct.instance<CreateStickerPackViewModel>().createStickerPack().join()

        val profileStorage = di.direct.instance<ProfileStorage>()
        di.direct.instance<StickerPackLocalRepository>().getStickerPacksFlow(profileStorage.faceStyle).first().single()
    }

    /**
     * Exports run off the main thread, as ExportStickerPackViewModel runs them; the main looper
     * keeps running meanwhile.
     */
    private fun <T> offMainThread(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    @Test
    fun aPackOfThreeStickersRenamedIsReadBackThroughThePackScreenViewModel() = runBlocking {
        val pack = givenPackOfThree()
        assertEquals("Mine", pack.name)

        val viewModel = di.direct.instance<StickerPackViewModel>()
        viewModel.loadStickerPackLocal(pack.id).join()

        assertEquals("Mine", viewModel.stickerPackNameStateFlow.value)
        val stickers = withTimeout(10_000) { viewModel.stickersStateFlow.first { it.isNotEmpty() } }
        assertEquals(listOf("101", "102", "103"), stickers.map { it.emoji.id }.sorted())
    }

    @Test
    fun theWhatsAppExportGivesTheEnableIntentAndTheProviderAnswersThePackAndItsStickers() = runBlocking {
        val pack = givenPackOfThree()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            longVersionCode = 452562
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp"; enabled = true }
        })

        val intent = offMainThread { di.direct.instance<ExportStickerPackUseCase>().exportStickerPackToWhatsApp(pack) }

        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.action)
        assertEquals("com.velralia.app.whatsapp.stickers", intent.getStringExtra("sticker_pack_authority"))
        assertEquals("Mine", intent.getStringExtra("sticker_pack_name"))
        val id = intent.getStringExtra("sticker_pack_id")!!

        val base = "content://com.velralia.app.whatsapp.stickers"
        context.contentResolver.query(Uri.parse("$base/metadata"), null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(id, it.getString(it.getColumnIndexOrThrow("sticker_pack_identifier")))
            assertEquals("Mine", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
        }
        val files = context.contentResolver.query(Uri.parse("$base/stickers/$id"), null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
        assertEquals(listOf("heart", "smile", "wave"), files.sorted())
        // Not closed: closing a descriptor under Robolectric reflects into java.io, which Java 17
        // keeps closed to it.
        for (file in files + "tray_icon.png") {
            val image = context.contentResolver.openAssetFileDescriptor(Uri.parse("$base/stickers_asset/$id/$file"), "r")!!
            assertTrue(image.length > 0)
        }
    }

    @Test
    fun theGboardIndexWorkerIndexesTheExportedPackAndItsStickers() = runBlocking {
        val pack = givenPackOfThree()
        offMainThread { di.direct.instance<ExportStickerPackUseCase>().exportStickerPackToGboard(pack) }

        val worker = TestListenableWorkerBuilder.from(context, IndexGboardStickerPacksWorker::class.java).build()

        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        val urls = FirebaseAppIndex.getInstance(context).indexed.keys
        assertEquals(1, urls.count { it.startsWith("mstkrs://stickerPack/") })
        assertEquals(3, urls.count { it.startsWith("mstkrs://sticker/") })
    }
}
