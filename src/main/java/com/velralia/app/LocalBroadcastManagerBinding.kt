/*
 * Resolves the untagged android Context through its Ref's type token and returns the
 * LocalBroadcastManager for that context.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * LocalBroadcastManager.getInstance returns one shared instance per process, so every call of this
 * binding yields the same manager whichever Context is bound.
 */
internal val LocalBroadcastManagerBinding: NoArgBindingDI<Any>.() -> LocalBroadcastManager = {
    val token = typeToken(LocalBroadcastManagerContextRef().superType)
    @Suppress("UNCHECKED_CAST")
    val context = directDI.Instance(
        GenericJVMTypeTokenDelegate(token as JVMTypeToken<Context>, Context::class.java),
        null
    )
    LocalBroadcastManager.getInstance(context)
}
