/*
 * Builds a CreateContactFaceNavigationViewModel for a Kodein binding that takes a parameter
 * object. The object's contact id and source are passed first, followed by two dependencies taken
 * from the container.
 */
package com.velralia.app

import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationViewModel
import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationViewModelParams
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

val createContactFaceNavigationViewModelFactory:
            BindingDI<*>.(CreateContactFaceNavigationViewModelParams) -> CreateContactFaceNavigationViewModel =
    factory@{ params ->
        CreateContactFaceNavigationViewModel(
            params.contactId,
            params.source,

            instance<ContactFaceRepository>(),
            instance<Mira>(),
        )
    }
