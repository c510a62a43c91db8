/*
 * Builds a ChangeFaceStyleService for the Kodein container by pulling eleven dependencies out of
 * it through directDI and passing them straight to the constructor. Nothing is cached here, so
 * each invoke call repeats every lookup. Whether those instances are shared depends on how each
 * type is bound.
 */
package com.velralia.app

import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object ChangeFaceStyleServiceBinding : (NoArgBindingDI<*>) -> ChangeFaceStyleService {
    /**
     * Arguments are positional, so this lookup order must match the constructor's parameter order.
     * A type with no binding makes its lookup fail before any service is built.
     */
    override fun invoke(di: NoArgBindingDI<*>) =
        ChangeFaceStyleService(
            di.directDI.Instance(generic<Mira>()),
            di.directDI.Instance(generic<ProfileStorage>()),
            di.directDI.Instance(generic<MirrorApiRepository>()),
            di.directDI.Instance(generic<MirrorDatabase>()),
            di.directDI.Instance(generic<CategoryRepository>()),
            di.directDI.Instance(generic<FaceRepository>()),
            di.directDI.Instance(generic<EmojiRepository>()),
            di.directDI.Instance(generic<ContactFaceRepository>()),
            di.directDI.Instance(generic<StickerPackSuggestionRepository>()),
            di.directDI.Instance(generic<RemoteConfigRepository>()),
            di.directDI.Instance(generic<RemoteDataFetcher>())
        )
}
