package com.velralia.core.di

/**
 * Holds the SessionContext of the login session in progress; resetContext() closes it, disposing
 * what its scopes hold, and starts a new one.
 */
object SessionContextManager {
    @Volatile
    var context: SessionContext = SessionContext()
        private set

    @Synchronized
    fun resetContext() {
        context.close()
        context = SessionContext()
    }
}
