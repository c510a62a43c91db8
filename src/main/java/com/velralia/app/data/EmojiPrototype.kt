/*
 * Read-only contract for an emoji prototype and its optional generated image.
 */
package com.velralia.app.data

import android.graphics.Bitmap

import java.util.Date

interface EmojiPrototype {

    val id: String
    val createdAt: Date
    val photoId: String?
    val faceId: String?
    val image: Bitmap?

}
