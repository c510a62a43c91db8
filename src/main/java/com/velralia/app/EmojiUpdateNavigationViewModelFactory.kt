/*
 * Builds an EmojiUpdateNavigationViewModel from a Kodein factory binding, passing the caller's
 * Bundle through and resolving the context and profile storage from the container on each call.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object EmojiUpdateNavigationViewModelFactory :
    Function2<BindingDI<*>, Bundle, EmojiUpdateNavigationViewModel> {
    override operator fun invoke(factory: BindingDI<*>, handle: Bundle): EmojiUpdateNavigationViewModel {
        val context: ApplicationContext = factory.instance()
        val storage: ProfileStorage = factory.instance()

        // Arguments are positional and must follow the constructor's parameter order.
        return EmojiUpdateNavigationViewModel(
            context,
            handle,
            storage
        )
    }
}
