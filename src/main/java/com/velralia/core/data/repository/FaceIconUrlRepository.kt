/*
 * Decides which image URL is shown for a face. It returns the face's own iconUrl unless remote
 * config turns on action units and the style is not MAU. In that case it builds StickerData from a
 * style-specific system emoji and the default locale, and asks StickerImageUrlRepository for the
 * URL. The second overload wraps a network response face in FaceWithStyleData and hands it to the
 * first.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerData
import com.velralia.core.network.response.GetEmojisResponse
import java.util.Locale

class FaceIconUrlRepository(
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository,
) {

    fun getFaceIconUrl(face: Face): String {
        // MAU is excluded here, so MAU faces always fall back to iconUrl and never reach the error
        // branch below.
        return if (face.style != FaceStyle.MAU && repositoryRemoteConfig.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
            val locale = Locale.getDefault()

            val systemEmoji = when (face.style) {
                FaceStyle.KENGA -> {
                    repositoryRemoteConfig.getActionUnitsKengaSystemEmoji()
                }
                FaceStyle.ANIME -> {
                    repositoryRemoteConfig.getActionUnitsAnimeSystemEmoji()
                }
                else -> error("Mau is not supported for action unit instead of face icon url.")
            }

            val stickerData = StickerData(face, null, systemEmoji, locale)
            repositoryStickerImageUrl.getStickerImageUrl(stickerData)
        } else {
            face.iconUrl
        }
    }

    /**
     * Only id, iconUrl, version and style come from the response. The rest are fixed: order 0, no
     * name, not myself or friend, editable. Only style and the remote config flag decide which
     * branch runs.
     */
    fun getFaceIconUrl(responseFace: GetEmojisResponse.Face): String {
        return getFaceIconUrl(
            FaceWithStyleData(
                id = responseFace.id,
                iconUrl = responseFace.iconUrl,
                version = responseFace.version,
                name = null,
                order = 0,
                style = FaceStyle.withValue(responseFace.style),
                isFaceMyself = false,
                isFaceFriend = false,
                isEditable = true
            )
        )
    }
}
