/*
 * Wraps the Application passed at construction in a new ApplicationContext each time Kodein
 * invokes this no-argument binding.
 */
package com.velralia.app

import android.app.Application
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI

class ApplicationContextFactory(private val application: Application) : (NoArgBindingDI<*>) -> ApplicationContext {

    override fun invoke(singleton: NoArgBindingDI<*>) = ApplicationContext(application)
}
