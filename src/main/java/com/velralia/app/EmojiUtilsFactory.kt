/*
 * Builds EmojiUtils from a DirectDI, not from a binding scope, by resolving the untagged Context
 * binding. The Context token comes from EmojiUtilsFactoryTypeRef1's generic superclass, and a
 * missing Context binding makes the lookup throw.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.emoji.EmojiUtils
import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

object EmojiUtilsFactory : (DirectDI) -> EmojiUtils {
    override fun invoke(di: DirectDI): EmojiUtils {
        return EmojiUtils(di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(EmojiUtilsFactoryTypeRef1().superType) as JVMTypeToken<Context>,
                Context::class.java), null))
    }
}
