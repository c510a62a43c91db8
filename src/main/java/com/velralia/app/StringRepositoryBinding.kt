/*
 * Builds a StringRepository around the Context bound with a null tag. The Context is found by
 * turning a named TypeReference subclass into a token and asking directDI for it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.StringRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The cast to JVMTypeToken<Context> cannot be checked at run time, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
internal object StringRepositoryBinding : (NoArgBindingDI<out Any>) -> StringRepository {
    override fun invoke(singleton: NoArgBindingDI<out Any>): StringRepository {
        val directDI = singleton.directDI
        val token = typeToken(StringRepositoryContextTypeReference().superType) as JVMTypeToken<Context>
        val context = directDI.Instance(GenericJVMTypeTokenDelegate(token, Context::class.java), null)
        return StringRepository(context)
    }
}
