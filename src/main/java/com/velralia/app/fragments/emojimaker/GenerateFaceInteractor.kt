/*
 * Builds a GeneratedFaces map keyed by FaceStyle, either from a user photo or from a chosen sex.
 * The photo path refreshes sticker URL templates from the API config, saves the bitmap as a JPEG
 * under a new id, sends it to the generator and logs the result through mira. The sex path takes a
 * random pack from remote config, adds its three faces as friends and finds them in the emoji
 * list. The photo path recycles its bitmap on every exit, and the sex path hides its progress bar
 * on every exit.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.Sex
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.extension.compressJpg
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.mira
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira
import java.util.Locale
import java.util.UUID

class GenerateFaceInteractor(
    private val context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    private val mira: Mira,
    private val serviceEmojiGenerator: EmojiGeneratorService,
    private val repositoryStickerImageUrlTemplate: StickerImageUrlTemplateRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val managerProgressBar: ProgressBarManager,
    private val repositoryFaceIconUrl: FaceIconUrlRepository
) {
    /**
     * Callers must not use the bitmap after this call. Any failure is logged as an unsuccessful
     * result and then rethrown.
     */
    suspend fun generateFacesFromBitmap(bitmap: Bitmap, source: GenerateSource, isFriendmoji: Boolean): GeneratedFaces {
        try {
            val config = repositoryMirrorApi.getConfig()
            repositoryStickerImageUrlTemplate.update(config)

            val id = UUID.randomUUID().toString()
            val path = PathUtils.getPrototypePhotoPath(context, id)
            // photoId is set before compression and generation, so it keeps the new id even if a
            // later step throws.
            profileStorage.photoId = id
            bitmap.compressJpg(path)

            val startTime = System.currentTimeMillis()
            val response = serviceEmojiGenerator.generate(path, source)
            // A non-editable response is rejected only until the first success; once
            // isMemojiGeneratedOnce is true, non-editable results are accepted.
            if (!response.editable && !profileStorage.isMemojiGeneratedOnce) {
                throw FaceGeneratorFaceNotDetectedException()
            }
            profileStorage.isMemojiGeneratedOnce = true

            mira.logEventEmojiGenerationResult(
                source = source.mira,
                isFriendmoji = isFriendmoji,
                isOk = true,
                time = System.currentTimeMillis() - startTime
            )

            val faces = response.createGeneratedFaces()
            // When the remote flag is set, each face keeps its id, version and style but gets its
            // icon URL from repositoryFaceIconUrl, with the remaining fields set to fixed values.
            return if (remoteConfigRepository.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
                // Rebuild every face with an icon URL resolved locally
                faces.copy(
                    faces.faces.mapValues { (style, face) ->
                        FaceWithStyleData(
                            face.id,
                            repositoryFaceIconUrl.getFaceIconUrl(face),
                            face.version,
                            null,
                            0,
                            style,
                            false,
                            false,
                            true
                        )
                    }
                )
            } else {
                faces
            }
        } catch (error: Throwable) {
            // No duration is logged on failure.
            mira.logEventEmojiGenerationResult(
                source = source.mira,
                isFriendmoji = isFriendmoji,
                isOk = false,
                errorMessage = error.message
            )

            throw error
        } finally {
            // This runs after the catch rethrows, so the bitmap is recycled on success and on
            // failure.
            bitmap.recycle()
        }
    }

    /**
     * Returns null if remote config has no pack for the sex, if addFriends returns no entry for
     * one of the three ids, or if the emoji list lacks a resulting faceId.
     */
    suspend fun selectSex(sex: Sex): GeneratedFaces? {
        val token = managerProgressBar.show()

        try {
            val randomPack = remoteConfigRepository.getRandomFace(sex) ?: return null

            val friends = repositoryMirrorApi.addFriends(
                listOf(
                    randomPack.kenga.id,
                    randomPack.anime.id,
                    randomPack.mau.id
                )
            ).faces
            // All three lookups must succeed. For example, a missing anime entry returns null even
            // when kenga resolved.
            val kengaId = friends[randomPack.kenga.id]?.faceId ?: return null
            val animeId = friends[randomPack.anime.id]?.faceId ?: return null
            val mauId = friends[randomPack.mau.id]?.faceId ?: return null

            val faces = repositoryMirrorApi.getEmojis(Locale.getDefault()).faces

            val kengaFace = faces.firstOrNull { it.id == kengaId } ?: return null
            val animeFace = faces.firstOrNull { it.id == animeId } ?: return null
            val mauFace = faces.firstOrNull { it.id == mauId } ?: return null

            val kengaFaceData = FaceWithStyleData(kengaFace, null, 0, false, false)
            val animeFaceData = FaceWithStyleData(animeFace, null, 0, false, false)
            val mauFaceData = FaceWithStyleData(mauFace, null, 0, false, false)

            // The when names every FaceStyle, so each style maps to its pack face, and a new enum
            // value will not compile until it is handled here.
            val generatedFaces = FaceStyle
                .values()
                .associateWith { style ->
                    when (style) {
                        FaceStyle.KENGA -> kengaFaceData
                        FaceStyle.ANIME -> animeFaceData
                        FaceStyle.MAU -> mauFaceData
                    }
                }
                .let(::GeneratedFaces)

            return generatedFaces
        } finally {
            managerProgressBar.hide(token)
        }
    }
}
