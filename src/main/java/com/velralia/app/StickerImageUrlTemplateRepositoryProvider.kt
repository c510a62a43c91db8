/*
 * Builds a StickerImageUrlTemplateRepository for a Kodein binding, handing its constructor the
 * Android Context that the container resolves for the untagged Context type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.data.StickerImageUrlTemplateRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object StickerImageUrlTemplateRepositoryProvider : (NoArgBindingDI<*>) -> StickerImageUrlTemplateRepository {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): StickerImageUrlTemplateRepository {
        val directDI = singleton.directDI
        // The null tag restricts the lookup to the untagged Context binding. Which Context comes
        // back, application-wide or narrower, is decided by that binding and not here.
        return StickerImageUrlTemplateRepository(
            directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<Context>() {}.superType) as JVMTypeToken<Context>,
                    Context::class.java
                ),
                null
            ) as Context
        )
    }
}
