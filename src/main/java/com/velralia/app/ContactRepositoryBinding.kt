/*
 * Builds a ContactRepository for a Kodein binding by taking its four dependencies out of the
 * container. Each dependency goes through the same steps. A named TypeReference subclass gives its
 * type through superType, and typeToken wraps that type. GenericJVMTypeTokenDelegate then pairs
 * the token with the raw class, and directDI.Instance looks up the binding with a null tag. The
 * lookups run in the order the constructor takes them, and the results go straight into the
 * constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.ContentResolver
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The casts from typeToken's result to a specific JVMTypeToken cannot be checked at run time,
 * hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
internal object ContactRepositoryBinding : (NoArgBindingDI<out Any>) -> ContactRepository {
    override fun invoke(singleton: NoArgBindingDI<out Any>): ContactRepository {
        val directDI = singleton.directDI
        val token = typeToken(ContactRepositoryMirrorDatabaseTypeReference().superType) as JVMTypeToken<MirrorDatabase>
        val database = directDI.Instance(GenericJVMTypeTokenDelegate(token, MirrorDatabase::class.java), null)
        val directDI1 = singleton.directDI
        val token1 = typeToken(ContactRepositoryContentResolverTypeReference().superType) as JVMTypeToken<ContentResolver>
        val resolver = directDI1.Instance(GenericJVMTypeTokenDelegate(token1, ContentResolver::class.java), null)
        val directDI2 = singleton.directDI
        val token2 = typeToken(ContactRepositoryRemoteConfigRepositoryTypeReference().superType) as JVMTypeToken<RemoteConfigRepository>
        val repository = directDI2.Instance(GenericJVMTypeTokenDelegate(token2, RemoteConfigRepository::class.java), null)
        val directDI3 = singleton.directDI
        val token3 = typeToken(ContactRepositoryMiraTypeReference().superType) as JVMTypeToken<Mira>
        val mira = directDI3.Instance(GenericJVMTypeTokenDelegate(token3, Mira::class.java), null)
        return ContactRepository(
            database,
            resolver,
            repository,
            mira
        )
    }
}
