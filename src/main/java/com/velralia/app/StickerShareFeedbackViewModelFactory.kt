/*
 * Builds a StickerShareFeedbackViewModel from a Context and a Mira, both resolved through Kodein.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Takes no arguments, matching a provider-style Kodein binding.
 */
object StickerShareFeedbackViewModelFactory : (NoArgBindingDI<Any>) -> StickerShareFeedbackViewModel {
    override fun invoke(bindingDI: NoArgBindingDI<Any>): StickerShareFeedbackViewModel {
        // Both dependencies are looked up anew on each invoke call.
        val context = bindingDI.instance<Context>()
        val mira = bindingDI.instance<Mira>()

        return StickerShareFeedbackViewModel(
            context,
            mira
        )
    }
}
