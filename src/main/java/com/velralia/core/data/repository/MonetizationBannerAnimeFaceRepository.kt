/*
 * Supplies one anime-style face for a banner and keeps its id, icon URL and version in a private
 * preferences file. getFace returns the user's own face when the profile style is anime. Otherwise
 * it tries the cached face first, then the API's emoji list, and as a last step adds remote-config
 * starter faces as friends and asks for the list once more. updateFace and deleteFace write that
 * cache, and all three preference helpers lock on this instance.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.network.MirrorApiRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class MonetizationBannerAnimeFaceRepository(
    context: Context,
    private val profileStorage: ProfileStorage,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
) {

    companion object {
        const val KEY_HAS_FACE = "has_face"
        const val KEY_FACE_ID = "face_id"
        const val KEY_FACE_ICON_URL = "face_icon_url"
        const val KEY_FACE_VERSION = "face_version"
    }

    /**
     * Container used only inside getFace to resolve FaceRepository.
     */
    private val di: DI by closestDI(context)

    private val sharedPreferences by lazy {
        context.getSharedPreferences("monetization_banner_anime_face", Context.MODE_PRIVATE)
    }

    suspend fun getFace(): Face? = withContext(Dispatchers.IO) {
        // Resolved on each call, so nothing from the container is held between calls.
        val repositoryFace by di.instance<FaceRepository>()

        // In the anime-profile branch the cache is written but never read, and a null own face
        // leaves the cache as it was.
        if (profileStorage.faceStyle == FaceStyle.ANIME) {
            val myselfFace = repositoryFace.getFaceMyself()
            if (myselfFace != null) {
                updateFace(myselfFace)
            }
            return@withContext myselfFace
        } else {
            // KEY_HAS_FACE is the precondition for getCachedFace, whose non-null assertions would
            // fail on a cleared file.
            val cachedFace = if (sharedPreferences.getBoolean(KEY_HAS_FACE, false)) getCachedFace() else null
            if (cachedFace != null) {
                return@withContext cachedFace
            }

            val locale = Locale.getDefault()
            val emojisResponse = repositoryMirrorApi.getEmojis(locale)
            val animeFace = emojisResponse.faces.find { it.style == FaceStyle.ANIME.value }
            if (animeFace != null) {
                // Found faces are cached so later calls in this branch skip the network.
                val face = FaceWithStyleData(animeFace, null, 0, false, false)
                updateFace(face)
                return@withContext face
            }

            // No anime face yet: add the configured starter faces as friends and look again
            val friendsFaceIds = repositoryRemoteConfig.getFirstStartFaceIds(FaceStyle.ANIME)
            // Friends are added before the second query so the refreshed emoji list can contain a
            // starter anime face.
            repositoryMirrorApi.addFriends(friendsFaceIds)

            val emojisResponse2 = repositoryMirrorApi.getEmojis(locale)
            val animeFace2 = emojisResponse2.faces.find { it.style == FaceStyle.ANIME.value }
            return@withContext if (animeFace2 != null) {
                val face = FaceWithStyleData(animeFace2, null, 0, false, false)
                updateFace(face)
                face
            } else {
                // A miss returns null without touching the cache.
                null
            }
        }
    }

    private fun getCachedFace(): Face = synchronized(this) {
        FaceWithStyleData(
            sharedPreferences.getString(KEY_FACE_ID, null)!!,
            sharedPreferences.getString(KEY_FACE_ICON_URL, null)!!,
            sharedPreferences.getString(KEY_FACE_VERSION, null)!!,
            null,
            0,
            FaceStyle.ANIME,
            false,
            false,
            false,
        )
    }

    /**
     * Passing null clears every key, KEY_HAS_FACE included, so the next non-anime getFace fetches
     * again.
     */
    fun updateFace(face: Face?) = synchronized(this) {
        sharedPreferences.edit {
            if (face != null) {
                putString(KEY_FACE_ID, face.id)
                putString(KEY_FACE_ICON_URL, face.iconUrl)
                putString(KEY_FACE_VERSION, face.version)
                putBoolean(KEY_HAS_FACE, true)
            } else {
                clear()
            }
        }
    }

    /**
     * Clears only a matching cache: with "a" saved, deleteFace("b") changes nothing.
     */
    fun deleteFace(faceId: String) = synchronized(this) {
        val savedFaceId = sharedPreferences.getString(KEY_FACE_ID, null)

        if (savedFaceId == faceId) {
            sharedPreferences.edit {
                clear()
            }
        }
    }

}
