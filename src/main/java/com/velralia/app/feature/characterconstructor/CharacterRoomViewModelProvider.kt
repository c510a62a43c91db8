/*
 * Assembles CharacterRoomViewModel from eight dependencies pulled from a Kodein DirectDI
 * container, including the share-intent presenter that
 * CharacterRoomImageShareIntentPresenterProvider builds. Each dependency is resolved into a local
 * first, then all eight are passed positionally to the constructor.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal object CharacterRoomViewModelProvider : (DirectDI) -> CharacterRoomViewModel {
    override fun invoke(di: DirectDI): CharacterRoomViewModel {
        // Each explicit local type tells the reified instance() which binding to look up. Dropping
        // a type annotation would leave the call without a type to resolve. Every lookup runs
        // before the constructor is called, so a missing binding fails here before any view model
        // exists.
        val backgroundRepository: CharacterRoomBackgroundRepository = di.instance()
        val profileStorage: ProfileStorage = di.instance()
        val faceRepository: FaceRepository = di.instance()
        val progressBarManager: ProgressBarManager = di.instance()
        val errorDialogManager: ErrorDialogManager = di.instance()
        val shareImageRepository: ShareImageIntentRepository = di.instance()
        val characterRoomImageShareIntentPresenter: CharacterRoomImageShareIntentPresenter = di.instance()
        val fullBodyEmojiIdRepository: FullBodyEmojiIdRepository = di.instance()
        // Arguments are positional, so this order must match the constructor's parameter order
        // exactly. If two parameters ever share a type, swapping them would still compile
        // silently.
        return CharacterRoomViewModel(
            backgroundRepository,
            profileStorage,
            faceRepository,
            progressBarManager,
            errorDialogManager,
            shareImageRepository,
            characterRoomImageShareIntentPresenter,
            fullBodyEmojiIdRepository
        )
    }
}
