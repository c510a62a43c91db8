/*
 * Asks the view model's character constructor to reload the sticker for one section, and shows any
 * failure in an error dialog instead of letting it propagate.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import com.velralia.app.feature.characterconstructor.domain.CharacterSection

class CharacterConstructorViewModelReloadSticker(
    private val viewModel: CharacterConstructorViewModel,
) {
    suspend fun invoke(characterSection: CharacterSection) {
        try {
            viewModel.characterConstructor.reloadSticker(characterSection)
        } catch (t: Throwable) {
            viewModel.managerErrorDialog.showErrorDialog(t)
        }
    }
}
