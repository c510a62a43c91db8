/*
 * Creates an IntentService for a Kodein binding. Its one dependency, a StringRepository, is
 * fetched from the container on every invoke call.
 */
package com.velralia.app

import com.velralia.core.IntentService
import com.velralia.core.data.repository.StringRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class IntentServiceBinding : (NoArgBindingDI<Any>) -> IntentService {
    override fun invoke(binding: NoArgBindingDI<Any>): IntentService {
        return IntentService(binding.directDI.instance<StringRepository>())
    }

}
