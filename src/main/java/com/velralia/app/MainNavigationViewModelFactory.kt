/*
 * Builds a MainNavigationViewModel for a binding that receives the fragment's navigation
 * arguments. It combines those arguments with a wrapped Context and a background repository, both
 * taken from the container.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.fragments.main.MainNavigationFragmentArgs
import com.velralia.app.fragments.main.MainNavigationViewModel
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

/**
 * The arguments are passed through unchanged as the last constructor argument.
 */
val mainNavigationViewModelFactory :
                        BindingDI<*>.(MainNavigationFragmentArgs) -> MainNavigationViewModel
    = factory@{ params ->
    MainNavigationViewModel(
        ApplicationContext(context = instance<Context>()),
        instance<CharacterRoomBackgroundRepository>(),
        params,
    )
}
