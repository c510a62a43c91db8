/*
 * Turns the untagged Context bound in the container into a NotificationManagerCompat through
 * NotificationManagerCompat.from, with a new Context lookup on each call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object NotificationManagerCompatFactory : (NoArgBindingDI<out Any>) -> NotificationManagerCompat {
    override fun invoke(kodein: NoArgBindingDI<out Any>): NotificationManagerCompat {
        // The anonymous TypeReference subclass keeps Context as its generic superclass, which
        // superType reads back at run time to build the token the lookup needs.
        return NotificationManagerCompat.from(
            kodein
                .directDI
                .Instance<Context>(
                    GenericJVMTypeTokenDelegate(
                        typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                        Context::class.java,
                    ),
                    null,
                )
        )
    }
}
