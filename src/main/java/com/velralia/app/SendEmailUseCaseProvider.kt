/*
 * Builds a SendEmailUseCase for a Kodein no-argument binding. Its only input is the untagged
 * ApplicationContext, resolved from the binding's direct container on each invocation.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.SendEmailUseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object SendEmailUseCaseProvider : (NoArgBindingDI<*>) -> SendEmailUseCase {
    override fun invoke(binding: NoArgBindingDI<*>): SendEmailUseCase {
        val context = binding.directDI.Instance(generic<ApplicationContext>(), null)
        return SendEmailUseCase(context)
    }
}
