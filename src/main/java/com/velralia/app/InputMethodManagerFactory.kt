/*
 * Resolves the untagged Context from the container and returns its input method system service as
 * an InputMethodManager. The object keeps no state, so every call does a fresh lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object InputMethodManagerFactory : (NoArgBindingDI<out Any>) -> InputMethodManager {
    override fun invoke(kodein: NoArgBindingDI<out Any>): InputMethodManager {
        // getSystemService returns a nullable value, so a null result fails the cast with an
        // exception instead of returning null.
        return kodein
            .directDI
            .Instance<Context>(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                    Context::class.java,
                ),
                null,
            )
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
