/*
 * Creates a RateFaceViewModel for the Face supplied when the factory is called.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.emojimaker.RateFaceViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Face
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

/**
 * Each bare instance() call takes its type from the matching constructor parameter, so reordering
 * those parameters changes what is requested.
 */
val rateFaceViewModelFactory : BindingDI<*>.(Face) -> RateFaceViewModel
    = factory@{ face ->
    return@factory RateFaceViewModel(
        face,
        ApplicationContext(instance<Context>()),
        instance(),
        instance(),
        instance(),
        instance(),
        instance(),
    )
}
