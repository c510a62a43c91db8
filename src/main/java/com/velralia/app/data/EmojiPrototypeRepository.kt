/*
 * Creates emoji prototypes and advances them once an avatar arrives. createPrototype returns a
 * fresh id, timestamp and photo id with no face or image; updatePrototype writes the decoded
 * avatar to a file keyed by face id and returns a new object with the old id, date and photo id
 * plus the face id. Prototypes are anonymous objects, so their image is read from disk on each
 * access.
 */
package com.velralia.app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.velralia.app.network.responses.GenerateEmojiResponse
import com.velralia.app.utils.PathUtils

import io.reactivex.Single

import java.util.Date
import java.util.UUID

class EmojiPrototypeRepository(context: Context) {

    private val context: Context = context.applicationContext

    fun createPrototype(photoId: String): EmojiPrototype {
        // A random UUID gives each call a distinct prototype id.
        val prototypeId = UUID.randomUUID().toString()
        val date = Date()

        return object : EmojiPrototype {
            override val id: String
                get() = prototypeId
            override val createdAt: Date
                get() = date
            override val photoId: String?
                get() = photoId
            override val faceId: String?
                get() = null
            override val image: Bitmap?
                get() = null

        }
    }

    fun updatePrototype(previousPrototype: EmojiPrototype, faceId: String, avatar: GenerateEmojiResponse.Avatar): Single<EmojiPrototype> {
        // Decoding and writing run inside create, so they happen on subscription and a thrown
        // exception reaches the subscriber as an error.
        return Single.create { emitter ->
            val imageFile = PathUtils.getPrototypeImagePath(context, faceId)

            val imageBytes = Base64.decode(avatar.base64, Base64.DEFAULT)
            imageFile.writeBytes(imageBytes)

            // Id, creation date and photo id carry over unchanged, so only faceId and image differ
            // from the previous prototype.
            val id = previousPrototype.id
            val createdAt = previousPrototype.createdAt
            val photoId = previousPrototype.photoId

            emitter.onSuccess(object : EmojiPrototype {
                override val id: String
                    get() = id
                override val createdAt: Date
                    get() = createdAt
                override val faceId: String?
                    get() = faceId
                override val photoId: String?
                    get() = photoId
                // Decoded on every read, so each access pays a full decode and gets null if the
                // file is missing or undecodable.
                override val image: Bitmap?
                    get() = BitmapFactory.decodeFile(imageFile.absolutePath)
            })
        }
    }

}
