/*
 * Assembles a FacePickerViewModel from six Kodein bindings, each resolved through a token class
 * from this package whose superType supplies the generic type, paired with the raw class. The
 * object is a function over NoArgBindingDI and reads directDI straight off the provider, with no
 * separate DirectDIAware variable. Resolved values flow in lookup order into the constructor's
 * positional arguments.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.feature.friendmoji.SetWhatsAppProfilePictureUseCase
import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.facepicker.FacePickerViewModel
import com.velralia.mira.Mira

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Covers the unchecked cast of each typeToken result to a concretely typed JVMTypeToken.
 */
@Suppress("UNCHECKED_CAST")
internal object FacePickerViewModelFactory : (NoArgBindingDI<Any>) -> FacePickerViewModel {

    override fun invoke(provider: NoArgBindingDI<Any>): FacePickerViewModel {
        // Direct access resolves instances immediately instead of returning lazy properties.
        // Lookups run in order with a null tag, matching only untagged bindings; the first missing
        // one throws and stops the rest.
        val mira: Mira = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactoryMiraToken().superType) as JVMTypeToken<Mira>, Mira::class.java
            ), null
        )
        val faceRepository: FaceRepository = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactoryFaceRepositoryToken().superType) as JVMTypeToken<FaceRepository>, FaceRepository::class.java
            ), null
        )
        val progressBarManager: ProgressBarManager = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactoryProgressBarManagerToken().superType) as JVMTypeToken<ProgressBarManager>, ProgressBarManager::class.java
            ), null
        )
        val errorDialogManager: ErrorDialogManager = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactoryErrorDialogManagerToken().superType) as JVMTypeToken<ErrorDialogManager>, ErrorDialogManager::class.java
            ), null
        )
        val shareFaceUseCase: ShareFaceUseCase = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactoryShareFaceUseCaseToken().superType) as JVMTypeToken<ShareFaceUseCase>, ShareFaceUseCase::class.java
            ), null
        )
        // A new token object is created on each call, so the reflective superType read is repeated
        // every time the factory runs.
        val setWhatsAppProfilePictureUseCase: SetWhatsAppProfilePictureUseCase = provider.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(FacePickerViewModelFactorySetWhatsAppProfilePictureUseCaseToken().superType) as JVMTypeToken<SetWhatsAppProfilePictureUseCase>,
                SetWhatsAppProfilePictureUseCase::class.java
            ), null
        )
        // The six arguments follow the constructor's parameter order; no two share a type, so a
        // swap would not compile.
        return FacePickerViewModel(
            mira, faceRepository, progressBarManager, errorDialogManager, shareFaceUseCase, setWhatsAppProfilePictureUseCase
        )
    }
}
