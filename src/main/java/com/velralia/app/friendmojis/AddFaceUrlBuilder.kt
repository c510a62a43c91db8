/*
 * Builds the add-face deep link from a Face or from an id and image URL.
 */
package com.velralia.app.friendmojis

import com.velralia.core.data.Face
import java.net.URLEncoder

object AddFaceUrlBuilder {

    fun create(face: Face): String {
        return create(
            faceId = face.id,
            imageUrl = face.iconUrl
        )
    }

    fun create(
        faceId: String,
        imageUrl: String
    ): String {
        // The image URL is encoded with UTF-8 so its own ? and & characters do not split the
        // query.
        return "https://faces-app.example/app/faces/add?face_id=$faceId&image_url=${URLEncoder.encode(imageUrl, "UTF-8")}"
    }

}
