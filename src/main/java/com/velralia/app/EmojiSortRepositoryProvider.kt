/*
 * Builds an EmojiSortRepository by looking up its one dependency, a RemoteDataFetcher, in the
 * Kodein container the binding runs in and passing it to the constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.network.RemoteDataFetcher
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object EmojiSortRepositoryProvider : (NoArgBindingDI<*>) -> EmojiSortRepository {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): EmojiSortRepository {
        val directDI = singleton.directDI
        // The fetcher is matched by full type token plus class with no tag, so only an untagged
        // RemoteDataFetcher binding qualifies. The cast is unchecked because typeToken returns a
        // token with no fixed type argument.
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
