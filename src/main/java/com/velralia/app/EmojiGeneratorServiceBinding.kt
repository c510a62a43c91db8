/*
 * Builds an EmojiGeneratorService from a FaceRepository and a MirrorApiRepository, both fetched
 * from the container. Each type comes from a named TypeReference subclass through superType. It is
 * turned into a token, paired with its raw class and then looked up with a null tag. One directDI
 * value serves both lookups here, while the other bindings read singleton.directDI again before
 * each lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.MirrorApiRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object EmojiGeneratorServiceBinding : (NoArgBindingDI<out Any>) -> EmojiGeneratorService {
    override fun invoke(singleton: NoArgBindingDI<out Any>): EmojiGeneratorService {
        val directDI = singleton.directDI
        val faceRepositoryToken = typeToken(EmojiGeneratorServiceFaceRepositoryTypeReference().superType) as JVMTypeToken<FaceRepository>
        val repositoryFace = directDI.Instance(GenericJVMTypeTokenDelegate(faceRepositoryToken, FaceRepository::class.java), null)
        val mirrorApiRepositoryToken = typeToken(EmojiGeneratorServiceMirrorApiRepositoryTypeReference().superType) as JVMTypeToken<MirrorApiRepository>
        val repositoryMirrorApi = directDI.Instance(GenericJVMTypeTokenDelegate(mirrorApiRepositoryToken, MirrorApiRepository::class.java), null)
        // Arguments go in the constructor's positional order, with the face repository first and
        // the API repository second.
        return EmojiGeneratorService(repositoryFace, repositoryMirrorApi)
    }
}
