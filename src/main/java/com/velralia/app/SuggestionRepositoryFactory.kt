/*
 * Builds a SuggestionRepository for a Kodein no-argument binding from the untagged MirrorDatabase
 * and CategoryRepository bindings, in constructor order, with tokens taken from the
 * SuggestionRepositoryFactoryTypeRef classes. If CategoryRepository is bound through
 * CategoryRepositoryFactory, this lookup also resolves MirrorDatabase and LocaleRepository. Every
 * type in that chain must then be bound, or construction throws.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

object SuggestionRepositoryFactory : (NoArgBindingDI<Any>) -> SuggestionRepository {
    override fun invoke(di: NoArgBindingDI<Any>): SuggestionRepository {
        return SuggestionRepository(di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(SuggestionRepositoryFactoryTypeRef1().superType) as JVMTypeToken<MirrorDatabase>,
                    MirrorDatabase::class.java), null),
                di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(SuggestionRepositoryFactoryTypeRef2().superType) as JVMTypeToken<CategoryRepository>,
                    CategoryRepository::class.java), null))
    }
}
