/*
 * Applies a background image to the character room view, choosing the file setter or the asset
 * setter by the BackgroundImage variant it receives.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView

class CharacterConstructorFragmentOnViewCreated9(
    private val viewCharacterRoom: CharacterRoomView,
) {
    suspend fun invoke(background: BackgroundImage) {
                            // Each branch hands the view only that variant's payload: the file for
                            // FromFile, the asset file name for FromAsset.
                            when (background) {
                                is BackgroundImage.FromFile -> {
                                    viewCharacterRoom.setBackgroundImageFile(background.file)
                                }
                                is BackgroundImage.FromAsset -> {
                                    viewCharacterRoom.setBackgroundImageAsset(background.fileName)
                                }
                            }
                        }
}
