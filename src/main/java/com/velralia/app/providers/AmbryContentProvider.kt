/*
 * Answers cross-process call() requests for a user token or an external token, while the other
 * ContentProvider operations throw NotImplementedError. Both token paths first read a cached
 * external token from ProfileStorage. Only when none is cached do they fetch one through
 * MirrorNetworkService, blocking the caller until the request completes, and then store the result
 * so later calls skip the network. getExternalToken reports every outcome as a Bundle with a
 * success flag and an error code and description, while getUserToken returns null on any failure.
 */
package com.velralia.app.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle

import com.velralia.core.ProfileStorage
import com.velralia.core.network.response.ExternalTokenResponse
import com.velralia.core.network.service.MirrorNetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import retrofit2.await

class AmbryContentProvider : ContentProvider(), DIAware {

    companion object {
        private const val CONTENT_AUTHORITY = "com.velralia.app.ambry"
        val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")
    }

    /**
     * Resolves the DI container lazily from the provider's context, so it must not be read before
     * the provider is attached, when context is null and the !! throws.
     */
    override val di: DI by closestDI { context!! }

    private val mirrorNetworkService: MirrorNetworkService by instance()
    private val profileStorage: ProfileStorage by instance()

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw NotImplementedError()
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Nothing {
        throw NotImplementedError()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw NotImplementedError()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw NotImplementedError()
    }

    override fun getType(uri: Uri): String? {
        throw NotImplementedError()
    }

    /**
     * Method names other than the two token keys fall through to the base implementation.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return when (method) {
            "getUserToken" -> {
                // getUserToken wraps every failure, whether from the cache or the network, in
                // IllegalStateException, and this catch turns it into a null result for the
                // caller.
                try {
                    Bundle(1).apply {
                        putString("userToken", getUserToken())
                    }
                }
                catch (t: Throwable) {
                    null
                }
            }
            "getExternalToken" -> {
                // The session token is checked before the cache, so a missing session fails with
                // no_face even when an external token is already stored.
                if (profileStorage.sessionToken == null) {
                    return createExternalTokenFailedBundle("no_face", "User has no face.")
                }

                val currentExternalToken = profileStorage.externalToken
                if (currentExternalToken != null) {
                    return createExternalTokenSuccessBundle(currentExternalToken)
                }

                try {
                    val response = requestExternalTokenResponse()
                    if (response.isOk) {
                        profileStorage.externalToken = response.externalToken
                        createExternalTokenSuccessBundle(response.externalToken)
                    }
                    else {
                        // Null and empty parts are dropped and the rest are joined with the
                        // default ", " separator plus a trailing period; for example, an errorCode
                        // printing as 401, a null source and the warning "expired" give "401,
                        // expired.".
                        val errorDescription = listOf(
                            response.errorCode.toString(),
                            response.internalErrorSource,
                            response.warningMessage
                        ).filterNotNull().filter { it.isNotEmpty() }.joinToString(postfix = ".")

                        createExternalTokenFailedBundle("server_error", errorDescription)
                    }
                }
                catch (t: Throwable) {
                    // Any exception from the request or from await maps to network_error,
                    // including the HttpException that retrofit's await raises for a non-2xx
                    // response.
                    createExternalTokenFailedBundle("network_error", t.localizedMessage)
                }
            }
            else -> super.call(method, arg, extras)
        }
    }

    private fun createExternalTokenSuccessBundle(externalToken: String) = Bundle(2).apply {
        putBoolean("success", true)
        putString("externalToken", externalToken)
    }

    private fun createExternalTokenFailedBundle(errorCode: String, errorDescription: String) = Bundle(3).apply {
        putBoolean("success", false)
        putString("errorCode", errorCode)
        putString("errorDescription", errorDescription)
    }

    private fun getUserToken(): String {
        return profileStorage.externalToken ?: try {
            requestExternalToken()
                    .also { profileStorage.externalToken = it }
        }
        catch (t: Throwable) {
            throw IllegalStateException()
        }
    }

    private fun requestExternalToken() = requestExternalTokenResponse()
            .externalToken

    /**
     * runBlocking holds the thread serving call() until the request finishes; Dispatchers.IO only
     * moves the coroutine's work onto another thread.
     */
    private fun requestExternalTokenResponse(): ExternalTokenResponse = runBlocking(Dispatchers.IO) {
        mirrorNetworkService.externalToken().await()
    }
}
