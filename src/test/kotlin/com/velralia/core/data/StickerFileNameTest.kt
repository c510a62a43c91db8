/*
 * Checks the cache and share file names that StickerData and StickerWithEmotion build. Each name
 * joins the emoji id, each face's id and version, and the locale in lowercase. After the color
 * come an optional size, emotion, watermark and share markers. The name ends in an extension
 * chosen by the face style and by whether the emoji is animated.
 */
package com.velralia.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/**
 * A sticker's cache file names carry every input that changes its image, so two different images
 * never share a file and the same image is found again.
 */
@RunWith(RobolectricTestRunner::class)
class StickerFileNameTest {

    /**
     * Only id, version and style vary. The other constructor arguments are kept fixed.
     */
    private fun face(id: String, version: String, style: FaceStyle) =
        FaceWithStyleData(id, "", version, null, 0, style, true, false, true)

    private fun emoji(isAnimated: Boolean, isFriendmoji: Boolean = false) =
        EmojiData("12", "smile", null, null, isFriendmoji, isAnimated, false)

    @Test
    fun displayNameCarriesFacesLocaleAndTheFormatOfItsStyle() {
        val us = Locale("en", "US")
        assertEquals(
            "12_a_3_en_us_ffffff.png",
            StickerData(face("a", "3", FaceStyle.KENGA), null, emoji(false), us).getStickerDisplayFileName("ffffff"),
        )
        assertEquals(
            "12_a_3_en_us_ffffff.gif",
            StickerData(face("a", "3", FaceStyle.KENGA), null, emoji(true), us).getStickerDisplayFileName("ffffff"),
        )
        // An animated MAU friendmoji given a size gets both faces and a _512 suffix, and it ends
        // in webp rather than gif.
        assertEquals(
            "12_a_3_b_4_en_us_ffffff_512.webp",
            StickerData(face("a", "3", FaceStyle.MAU), face("b", "4", FaceStyle.MAU), emoji(true, isFriendmoji = true), us)
                .getStickerDisplayFileName("ffffff", size = 512),
        )
        // The share name puts the emotion before the color and the watermark and share markers
        // after it. This static ANIME sticker stays png.
        assertEquals(
            "12_a_3_en_us_sad_000000_watermark_share.png",
            StickerWithEmotion(StickerData(face("a", "3", FaceStyle.ANIME), null, emoji(false), us), "sad")
                .getStickerShareFileName(1, "000000", hasWatermark = true),
        )
        // A size of 0 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            StickerData(face("a", "3", FaceStyle.KENGA), null, emoji(false), us).getStickerDisplayFileName("ffffff", 0)
        }
    }
}
