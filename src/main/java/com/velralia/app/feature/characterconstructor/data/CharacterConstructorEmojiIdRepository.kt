/*
 * Picks an emoji id for a face style by constructor section: Face reads the face-only table and
 * Clothes the full-body table, so one style gives a different id in each section.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.core.data.FaceStyle

class CharacterConstructorEmojiIdRepository(
    private val repositoryFaceOnly: FaceOnlyEmojiIdRepository,
    private val repositoryFullBody: FullBodyEmojiIdRepository,
) {
    fun getEmojiId(faceStyle: FaceStyle, section: CharacterSection): Int {
        return when (section) {
            CharacterSection.Face -> repositoryFaceOnly.getEmojiId(faceStyle)
            CharacterSection.Clothes -> repositoryFullBody.getEmojiId(faceStyle)
        }
    }
}
