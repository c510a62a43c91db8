/*
 * Turns a face id and image URL into a short dynamic link. It builds the long add-face deep link,
 * then passes it to the dynamic link service with the localized title, description and image.
 */
package com.velralia.app.feature.friendmoji

import android.net.Uri
import com.velralia.core.DynamicLinksService
import com.velralia.core.data.repository.StringRepository

class CreateShortFaceDynamicLinkUseCase(
    private val repositoryAddFaceUrl: AddFaceUrlRepository,
    private val repositoryString: StringRepository,
    private val serviceDynamicLinks: DynamicLinksService
) {

    @Throws(
        EmptyDynamicLinkUriException::class
    )
    suspend fun createShortFaceDynamicLink(
        faceId: String,
        imageUrl: String
    ): Uri {
        val longDeepLink = repositoryAddFaceUrl.create(
            faceId = faceId,
            imageUrl = imageUrl
        )

        // A null result from the service becomes EmptyDynamicLinkUriException, so callers always
        // get a non-null Uri or an exception.
        return serviceDynamicLinks.createDynamicLink(
            title = repositoryString.getString(R.string.face_sharing_object_title),
            description = repositoryString.getString(R.string.face_sharing_object_description),
            deeplinkUri = Uri.parse(longDeepLink),
            imageUri = Uri.parse(imageUrl)
        ) ?: throw EmptyDynamicLinkUriException()
    }

}
