package com.velralia.feature.keyboard

import android.app.Application
import org.kodein.di.DI
import org.kodein.di.DIAware

/**
 * The host application of the keyboard's tests: a test sets the DI that the input method and the
 * install screens find from their context.
 */
class KeyboardTestApplication : Application(), DIAware {

    override val di: DI
        get() = testDI

    companion object {
        lateinit var testDI: DI
    }
}
