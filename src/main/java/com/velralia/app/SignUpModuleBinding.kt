/*
 * Resolves the untagged android Context and passes it to a new SignUpModule.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import com.velralia.app.signup.SignUpModule

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The lookup key is android Context, not the core ApplicationContext type that the stories binding
 * uses, so the two resolve through separate bindings.
 */
internal val SignUpModuleBinding: NoArgBindingDI<Any>.() -> SignUpModule = {
    val token = typeToken(SignUpModuleContextRef().superType)
    @Suppress("UNCHECKED_CAST")
    val context = directDI.Instance(
        GenericJVMTypeTokenDelegate(token as JVMTypeToken<Context>, Context::class.java),
        null
    )
    SignUpModule(context)
}
