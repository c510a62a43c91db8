/*
 * Builds a CommonRepository for a Kodein no-argument binding from the container's untagged
 * MirrorDatabase binding. The type token comes from CommonRepositoryFactoryTypeRef1's generic
 * superclass, so the lookup keys on the full MirrorDatabase type and not only on its raw class.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

object CommonRepositoryFactory : (NoArgBindingDI<Any>) -> CommonRepository {
    override fun invoke(di: NoArgBindingDI<Any>): CommonRepository {
        return CommonRepository(di.directDI.Instance(GenericJVMTypeTokenDelegate(
                typeToken(CommonRepositoryFactoryTypeRef1().superType) as JVMTypeToken<MirrorDatabase>,
                MirrorDatabase::class.java), null))
    }
}
