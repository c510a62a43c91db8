/*
 * Supplies a SessionContext by ignoring the container and returning SessionContextManager's
 * current context at call time.
 */
package com.velralia.app

import com.velralia.core.di.SessionContext
import com.velralia.core.di.SessionContextManager
import org.kodein.di.DirectDI

object SessionContextFinder : (DirectDI) -> SessionContext {
    override fun invoke(di: DirectDI): SessionContext = SessionContextManager.context
}
