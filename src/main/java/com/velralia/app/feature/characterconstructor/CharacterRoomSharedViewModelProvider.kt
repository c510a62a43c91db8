/*
 * Supplies CharacterRoomSharedViewModel without reading anything from the DirectDI container.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomSharedViewModel
import org.kodein.di.DirectDI

internal object CharacterRoomSharedViewModelProvider : (DirectDI) -> CharacterRoomSharedViewModel {
    override fun invoke(di: DirectDI): CharacterRoomSharedViewModel {
        // The container argument is unused, and each call to invoke creates a new instance.
        return CharacterRoomSharedViewModel()
    }
}
