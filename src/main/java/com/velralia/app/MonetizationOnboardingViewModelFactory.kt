/*
 * Creates a MonetizationOnboardingViewModel from MonetizationOnboardingArgs and five dependencies
 * that Kodein resolves by type.
 */
package com.velralia.app

import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import org.kodein.di.bindings.BindingDI
import org.kodein.di.instance

internal object MonetizationOnboardingViewModelFactory : (BindingDI<*>, MonetizationOnboardingArgs) -> MonetizationOnboardingViewModel {
    /**
     * The args are passed through first; each following instance() call resolves the type of its
     * constructor parameter, so a missing binding fails only when the factory runs.
     */
    override fun invoke(factory: BindingDI<*>, arguments: MonetizationOnboardingArgs) = MonetizationOnboardingViewModel(arguments, factory.instance(), factory.instance(), factory.instance(), factory.instance(), factory.instance())
}
