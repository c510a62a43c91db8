/*
 * Builds a CategoryRepository for a Kodein no-argument binding by resolving its two constructor
 * dependencies from the container, in constructor order. Each dependency is looked up by a type
 * token read from the generic superclass of a dedicated TypeReference subclass, paired with the
 * raw class and a null tag so the untagged binding is used. A missing binding makes the lookup
 * throw.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

object CategoryRepositoryFactory : (NoArgBindingDI<Any>) -> CategoryRepository {
    override fun invoke(di: NoArgBindingDI<Any>): CategoryRepository {
        return CategoryRepository(di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(CategoryRepositoryFactoryTypeRef1().superType) as JVMTypeToken<MirrorDatabase>,
                    MirrorDatabase::class.java), null),
                di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(CategoryRepositoryFactoryTypeRef2().superType) as JVMTypeToken<LocaleRepository>,
                    LocaleRepository::class.java), null))
    }
}
