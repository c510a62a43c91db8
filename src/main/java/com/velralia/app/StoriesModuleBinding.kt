/*
 * Resolves the untagged ApplicationContext from the core package and constructs a StoriesModule
 * with it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.stories.StoriesModule
import com.velralia.core.ApplicationContext

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The cast target must match StoriesModuleContextRef's type argument. Changing only one of them
 * leaves the unchecked cast out of step with the type of the resolved instance.
 */
internal val StoriesModuleBinding: NoArgBindingDI<Any>.() -> StoriesModule = {
    val token = typeToken(StoriesModuleContextRef().superType)
    @Suppress("UNCHECKED_CAST")
    val context = directDI.Instance(
        GenericJVMTypeTokenDelegate(token as JVMTypeToken<ApplicationContext>, ApplicationContext::class.java),
        null
    )
    StoriesModule(context)
}
