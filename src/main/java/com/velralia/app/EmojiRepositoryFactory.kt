/*
 * Builds an EmojiRepository for a Kodein no-argument binding by resolving five dependencies in
 * constructor order: the database, the sticker path repository, the Android Context, the remote
 * config repository and the emoji sort repository. Each lookup pairs a type token from one of the
 * EmojiRepositoryFactoryTypeRef classes with the raw class and a null tag, so only untagged
 * bindings match. All five types must be bound before the first request, because any missing one
 * makes construction throw.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

object EmojiRepositoryFactory : (NoArgBindingDI<Any>) -> EmojiRepository {
    override fun invoke(di: NoArgBindingDI<Any>): EmojiRepository {
        EmojiRepository.Companion

        // Argument order must match EmojiRepository's constructor; the TypeRef numbering follows
        // the same order, from 1 for the database to 5 for the sort repository.
        return EmojiRepository(
            di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryFactoryTypeRef1().superType) as JVMTypeToken<MirrorDatabase>,
                MirrorDatabase::class.java), null),
            di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryFactoryTypeRef2().superType) as JVMTypeToken<StickerPathRepository>,
                StickerPathRepository::class.java), null),
            di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryFactoryTypeRef3().superType) as JVMTypeToken<Context>,
                Context::class.java), null),
            di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryFactoryTypeRef4().superType) as JVMTypeToken<RemoteConfigRepository>,
                RemoteConfigRepository::class.java), null),
            di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiRepositoryFactoryTypeRef5().superType) as JVMTypeToken<EmojiSortRepository>,
                EmojiSortRepository::class.java), null),
        )
    }
}
