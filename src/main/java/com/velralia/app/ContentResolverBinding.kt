/*
 * Supplies a ContentResolver by resolving the Context bound with a null tag and returning that
 * context's contentResolver, so the bound Context decides which resolver the container hands out.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.ContentResolver
import android.content.Context
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The cast of typeToken's result to JVMTypeToken<Context> is unchecked, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
internal object ContentResolverBinding : (NoArgBindingDI<out Any>) -> ContentResolver {
    override fun invoke(singleton: NoArgBindingDI<out Any>): ContentResolver {
        val directDI = singleton.directDI
        val token = typeToken(ContentResolverBindingContextTypeReference().superType) as JVMTypeToken<Context>
        return directDI.Instance(GenericJVMTypeTokenDelegate(token, Context::class.java), null).contentResolver
    }
}
