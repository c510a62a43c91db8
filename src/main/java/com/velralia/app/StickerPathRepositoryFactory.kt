/*
 * Builds a StickerPathRepository for a Kodein no-argument binding from the untagged Context and
 * ProfileStorage bindings, passed in constructor order. Unlike the other factories, it captures
 * each type with an inline anonymous TypeReference subclass. A fresh object is therefore created
 * on every call, only so that its generic superclass can be read for the type token. A missing
 * binding makes the lookup throw.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

object StickerPathRepositoryFactory : (NoArgBindingDI<Any>) -> StickerPathRepository {
    override fun invoke(di: NoArgBindingDI<Any>): StickerPathRepository {
        return StickerPathRepository(di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<Context>() {}.superType) as JVMTypeToken<Context>,
                    Context::class.java), null),
                di.directDI.Instance(GenericJVMTypeTokenDelegate(
                    typeToken(object : TypeReference<ProfileStorage>() {}.superType) as JVMTypeToken<ProfileStorage>,
                    ProfileStorage::class.java), null))
    }
}
