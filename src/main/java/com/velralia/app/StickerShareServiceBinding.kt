/*
 * Creates the sticker sharing service for a Kodein no-argument binding. It resolves eight
 * collaborators from the container by their declared types and hands them to
 * StickerShareServiceImpl's constructor by name. The object keeps no state, so each invocation
 * yields a new implementation instance.
 */
package com.velralia.app

import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * With the concrete StickerShareServiceImpl as the function's result type, callers of this factory
 * receive the implementation class itself.
 */
object StickerShareServiceBinding : (NoArgBindingDI<Any>) -> StickerShareServiceImpl {
    override fun invoke(bindingDI: NoArgBindingDI<Any>): StickerShareServiceImpl {
        // The declared variable types choose which binding each instance() call resolves. If any
        // of the eight types is unbound, Kodein throws here and no service is built.
        val context: ApplicationContext = bindingDI.directDI.instance()
        val permissionRequestsManager: PermissionRequestsManager = bindingDI.directDI.instance()
        val emojiRepository: EmojiRepository = bindingDI.directDI.instance()
        val remoteConfigRepository: RemoteConfigRepository = bindingDI.directDI.instance()
        val billingRepository: BillingRepository = bindingDI.directDI.instance()
        val stickerImageUrlRepository: StickerImageUrlRepository = bindingDI.directDI.instance()
        val addFaceUrlRepository: AddFaceUrlRepository = bindingDI.directDI.instance()
        val applicationNameRepository: ApplicationNameRepository = bindingDI.directDI.instance()

        // The constructor's parameter names use a repository prefix, unlike the locals, so named
        // arguments pair each value with its parameter and keep parameter order from mixing them
        // up.
        return StickerShareServiceImpl(
            context = context,
            permissionRequestsManager = permissionRequestsManager,
            repositoryEmoji = emojiRepository,
            repositoryRemoteConfig = remoteConfigRepository,
            repositoryBilling = billingRepository,
            repositoryStickerImageUrl = stickerImageUrlRepository,
            repositoryAddFaceUrl = addFaceUrlRepository,
            applicationNameRepository = applicationNameRepository
        )
    }
}
