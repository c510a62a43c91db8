/*
 * Builds a WordnetSynsRepository from the Resources bound with a null tag. An anonymous subclass,
 * created at the lookup instead of a named TypeReference class, captures Resources in its
 * superclass. superType then reads it back in the same way as the named references.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.res.Resources
import com.velralia.core.data.repository.WordnetSynsRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * The cast to JVMTypeToken<Resources> is unchecked, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
internal object WordnetSynsRepositoryBinding : (NoArgBindingDI<out Any>) -> WordnetSynsRepository {
    override fun invoke(singleton: NoArgBindingDI<out Any>): WordnetSynsRepository {
        val directDI = singleton.directDI
        val token = typeToken(object : TypeReference<Resources>() {}.superType) as JVMTypeToken<Resources>
        val resources = directDI.Instance(GenericJVMTypeTokenDelegate(token, Resources::class.java), null)
        return WordnetSynsRepository(resources)
    }
}
