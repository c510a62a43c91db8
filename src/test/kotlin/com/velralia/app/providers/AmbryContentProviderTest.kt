/*
 * Builds AmbryContentProvider under the authority given to setupContentProvider and drives it
 * through ContentResolver.call with a method name. The tests read the answer Bundle's success
 * flag, its error fields and its tokens. One test first gives the user a face through AppStart,
 * and the other calls with no face.
 */
package com.velralia.app.providers

import android.os.Bundle
import com.velralia.core.ProfileStorage
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The companion app asks AmbryContentProvider (on MirrorApplication's container) for the user's
 * external token through call().
 */
@RunWith(RobolectricTestRunner::class)
class AmbryContentProviderTest {

    @get:Rule
    val start = AppStart()

    private fun call(method: String): Bundle? {
        // Each call sets up a fresh provider and goes through the resolver by BASE_CONTENT_URI,
        // not through the instance.
        val provider = Robolectric.setupContentProvider(AmbryContentProvider::class.java, "com.velralia.app.ambry")
        return provider.context!!.contentResolver.call(AmbryContentProvider.BASE_CONTENT_URI, method, null, null)
    }

    @Test
    fun answersTheServersExternalTokenOnceTheUserHasAFace() {
        start.launchWithFace()

        val answer = call("getExternalToken")!!

        // errorDescription serves as the assertion message, so a false success shows the
        // provider's reason.
        assertTrue(answer.getString("errorDescription"), answer.getBoolean("success"))
        val token = answer.getString("externalToken")!!
        assertEquals(token, start.di.instance<ProfileStorage>().externalToken)
        // getUserToken answers with the same token under the key userToken.
        assertEquals(token, call("getUserToken")!!.getString("userToken"))
    }

    @Test
    fun answersNoFaceBeforeTheFirstFace() {
        val answer = call("getExternalToken")!!

        assertFalse(answer.getBoolean("success"))
        // Without a face, the failure carries the code no_face.
        assertEquals("no_face", answer.getString("errorCode"))
    }
}
