/*
 * Builds a LocalNotificationPresenter from four container lookups: Context, ProfileStorage,
 * FaceRepository and UserAgentRepository. Each lookup pairs a generic type token, read from the
 * superType of an anonymous TypeReference subclass, with the raw Class, and directDI resolves
 * against the resulting delegate. The file-level suppression lets the code name declarations that
 * visibility checks would otherwise reject.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * Implements the function type directly, so the object itself can be passed wherever a provider
 * taking a NoArgBindingDI is expected; it holds no fields.
 */
internal object LocalNotificationPresenterFactory :
    (NoArgBindingDI<out Any>) -> LocalNotificationPresenter {
    /**
     * Kotlin evaluates the arguments left to right, so if a later type has no binding, its lookup
     * throws after the earlier lookups have run, and the presenter is never built.
     */
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): LocalNotificationPresenter {
        // Arguments fill the constructor by position. The null tag selects only untagged bindings.
        return LocalNotificationPresenter(
            noArgBindingDI.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                    Context::class.java,
                ),
                null,
            ),
            noArgBindingDI.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<ProfileStorage>() {}).superType) as JVMTypeToken<ProfileStorage>,
                    ProfileStorage::class.java,
                ),
                null,
            ),
            noArgBindingDI.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<FaceRepository>() {}).superType) as JVMTypeToken<FaceRepository>,
                    FaceRepository::class.java,
                ),
                null,
            ),
            noArgBindingDI.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<UserAgentRepository>() {}).superType) as JVMTypeToken<UserAgentRepository>,
                    UserAgentRepository::class.java,
                ),
                null,
            ),
        )
    }
}
