/*
 * Builds a CharacterRoomImageShareIntentPresenter from two dependencies resolved out of a Kodein
 * DirectDI container.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal object CharacterRoomImageShareIntentPresenterProvider : (DirectDI) -> CharacterRoomImageShareIntentPresenter {
    override fun invoke(di: DirectDI): CharacterRoomImageShareIntentPresenter {
        // Each instance() call resolves by the inferred parameter type, so these arguments bind
        // positionally to the constructor.
        return CharacterRoomImageShareIntentPresenter(
            di.instance(),
            di.instance()
        )
    }
}
