/*
 * Builds a SelectFaceAndProbablyAddFriendUseCase for a Kodein no-arg binding. It pulls four
 * dependencies from the binding's direct DI: remote config, profile storage, the mirror API
 * repository and the face repository. Each one is looked up by the exact generic type captured in
 * a matching numbered TypeReference subclass. They are then handed to the use case constructor by
 * position. Nothing is cached here, so each invocation constructs a new use case around whatever
 * instances the container supplies.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object SelectFaceAndProbablyAddFriendUseCaseFactory : (NoArgBindingDI<out Any>) -> SelectFaceAndProbablyAddFriendUseCase {

    /**
     * The cast to JVMTypeToken is unchecked, so each TypeRef number must capture the same type as
     * the Class passed beside it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): SelectFaceAndProbablyAddFriendUseCase {

        // Each dependency is resolved by its generic type token, without a tag.
        // Resolution runs in this order and stops at the first missing binding.
        val repositoryRemoteConfig = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(SelectFaceAndProbablyAddFriendUseCaseTypeRef1().superType) as JVMTypeToken<RemoteConfigRepository>,
                RemoteConfigRepository::class.java
            ),
            null
        )
        val profileStorage = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(SelectFaceAndProbablyAddFriendUseCaseTypeRef2().superType) as JVMTypeToken<ProfileStorage>,
                ProfileStorage::class.java
            ),
            null
        )
        val repositoryMirrorApi = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(SelectFaceAndProbablyAddFriendUseCaseTypeRef3().superType) as JVMTypeToken<MirrorApiRepository>,
                MirrorApiRepository::class.java
            ),
            null
        )
        val repositoryFace = noArgBindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(SelectFaceAndProbablyAddFriendUseCaseTypeRef4().superType) as JVMTypeToken<FaceRepository>,
                FaceRepository::class.java
            ),
            null
        )

        // Arguments are passed by position in the order they were resolved, and that order must
        // match the constructor's parameter order.
        return SelectFaceAndProbablyAddFriendUseCase(
            repositoryRemoteConfig,
            profileStorage,
            repositoryMirrorApi,
            repositoryFace
        )
    }
}
