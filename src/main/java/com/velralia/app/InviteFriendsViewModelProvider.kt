/*
 * Creates an InviteFriendsViewModel by resolving its five dependencies from the Kodein container
 * by type, in constructor order. The stateless object serves as the factory function.
 */
package com.velralia.app

import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.app.fragments.main.InviteFriendsViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object InviteFriendsViewModelProvider : (NoArgBindingDI<Any>) -> InviteFriendsViewModel {

    /**
     * Each call builds a fresh view model. The argument order must track the constructor, and a
     * missing binding for any listed type makes the lookup throw.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): InviteFriendsViewModel =
        InviteFriendsViewModel(
            provider.directDI.Instance(generic<ApplicationContext>()),
            provider.directDI.Instance(generic<ShareFaceUseCase>()),
            provider.directDI.Instance(generic<ErrorDialogManager>()),
            provider.directDI.Instance(generic<RemoteConfigRepository>()),
            provider.directDI.Instance(generic<Mira>())
        )
}
