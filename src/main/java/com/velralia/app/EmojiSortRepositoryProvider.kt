@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.network.RemoteDataFetcher
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object EmojiSortRepositoryProvider : (NoArgBindingDI<*>) -> EmojiSortRepository {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): EmojiSortRepository {
        // Throws ClassCastException when the context isn't DirectDIAware, before any lookup
        // happens.
        val directDI = (singleton as DirectDIAware).directDI
        // Needs one untagged RemoteDataFetcher binding; the lookup runs on each invoke, so the
        // fetcher's lifetime follows its own binding.
        return EmojiSortRepository(
            directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<RemoteDataFetcher>() {}.superType) as JVMTypeToken<RemoteDataFetcher>,
                    RemoteDataFetcher::class.java
                ),
                null
            ) as RemoteDataFetcher
        )
    }
}
