/*
 * Checks that ShareImageIntentRepository writes a bitmap as a PNG file in the share directory and
 * hands that file to StickerShareService.shareToMediaStore. The returned ACTION_SEND intent must
 * carry a stream URI from the given file provider authority that names the same file. The service
 * is a reflection proxy that records each shareToMediaStore call, so the test can inspect the file
 * and format the repository passed.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.StickerShareService
import com.velralia.core.utils.PathUtils
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareImageIntentRepositoryTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())

    @Test
    fun aBitmapIsSharedAsAPngThroughTheFileProviderAndCopiedToTheMediaStore() = runBlocking {
        val copied = mutableListOf<Pair<File, Int>>()
        // Only shareToMediaStore is reached from this repository.
        val serviceStickerShare = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(StickerShareService::class.java)
        ) { _, method, args ->
            if (method.name == "shareToMediaStore") copied += args[0] as File to args[1] as Int
            Unit
        } as StickerShareService
        // The last argument is the file provider authority that the returned URI must carry.
        val repository = ShareImageIntentRepository(
            context, serviceStickerShare, PermissionRequestsManager(), "com.velralia.app.fileprovider"
        )
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val intent = repository.createShareImageIntent(bitmap)

        // single() also fails if shareToMediaStore was called more or fewer times than once.
        val (file, format) = copied.single()
        // The format argument passed with the PNG is 1.
        assertEquals(1, format)
        assertEquals(PathUtils.getShareDir(context), file.parentFile)
        assertEquals("png", file.extension)
        assertEquals(Intent.ACTION_SEND, intent.action)
        // getParcelableExtra with a class argument is the typed form added in API 33.
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.velralia.app.fileprovider", uri.authority)
        // The URI's last segment equals the file name, which ties the intent to the file copied to
        // the media store.
        assertEquals(file.name, uri.lastPathSegment)
    }
}
