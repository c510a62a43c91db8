package com.velralia.core.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A suggestion pack is shown under the string named after its lowercased suggestion, or under the
 * raw suggestion when there is no such string.
 */
@RunWith(RobolectricTestRunner::class)
class StickerPackSuggestionTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun pack(suggestion: String) = object : StickerPackSuggestion {
        override val suggestion = suggestion
        override val version = "1"
        override val iconEmotion = "smile"
        override val categoryId = "popular"
        override val isFree = true
        override val sharesCount = 0
    }

    @Test
    fun nameComesFromTheStringOfTheLowercasedSuggestionElseTheSuggestion() {
        assertEquals(
            context.getString(com.velralia.strings.R.string.whatsapp_sticker_pack_autumn),
            pack("Autumn").getName(context),
        )
        assertEquals("no_such_pack", pack("no_such_pack").getName(context))
    }
}
