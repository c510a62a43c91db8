/*
 * Picks a random face set from the remote config lists for a given sex and returns its variant for
 * the requested style. The last set returned from a list of two or more is kept in
 * randomFacePrevious. The next such pick redraws until it differs, so the same set is not returned
 * twice in a row.
 */
package com.velralia.core.data.repository

import com.velralia.core.Sex
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

class RandomFaceRepository(
    private val repositoryRemoteConfig: RemoteConfigRepository
) {

    /**
     * One value per instance, shared across both sexes and every style.
     */
    private var randomFacePrevious: RemoteConfigRepository.RandomFaces.RandomFace? = null

    /**
     * The sex is drawn uniformly from Sex.values() on each call.
     */
    fun getRandomFace(faceStyle: FaceStyle) =
        getRandomFace(faceStyle, Sex.values().random())

    fun getRandomFace(faceStyle: FaceStyle, sex: Sex): Face? {
        // Returns null if remote config has no random faces, or if the list for the chosen sex is
        // empty.
        val randomFaces = repositoryRemoteConfig.getRandomFaces()
            ?: return null

        val randomFace = getUniqueRandomFace(sex, randomFaces)
            ?: return null

        return when (faceStyle) {
            FaceStyle.KENGA -> {
                randomFace.kenga
            }
            FaceStyle.ANIME -> {
                randomFace.anime
            }
            FaceStyle.MAU -> {
                randomFace.mau
            }
        }
    }

    fun getUniqueRandomFace(
        sex: Sex,
        randomFaces: RemoteConfigRepository.RandomFaces
    ): RemoteConfigRepository.RandomFaces.RandomFace? {
        val list = when (sex) {
            Sex.MALE -> {
                randomFaces.male
            }
            Sex.FEMALE -> {
                randomFaces.female
            }
        }

        // With a single entry, that entry is returned and randomFacePrevious is left unchanged.
        // Example: list [A, B] and previous A; draws repeat until B, and B is stored.
        return when (list.size) {
            0 -> null
            1 -> list.first()
            else -> {
                var randomFace = list.random()

                // Avoid returning the same face twice in a row
                while (randomFace == randomFacePrevious) {
                    randomFace = list.random()
                }

                randomFacePrevious = randomFace

                randomFace
            }
        }

    }
}
