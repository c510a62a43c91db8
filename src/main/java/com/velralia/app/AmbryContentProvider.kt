/*
 * Hands the user's external token to other processes through ContentProvider.call, while every
 * standard CRUD method and getType throws NotImplementedError. Two method names are handled:
 * "getUserToken" returns the token alone, or null on any failure, and "getExternalToken" returns a
 * Bundle with a success flag plus either the token or an error code and description. Both paths
 * read the token cached in the profile storage first. Only when it is absent do they fetch it with
 * a blocking network call and store the result, so later calls skip the network.
 */
package com.velralia.app

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import com.velralia.app.network.responses.ExternalTokenResponse
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import io.reactivex.schedulers.Schedulers

class AmbryContentProvider : ContentProvider() {

    /**
     * Resolved on first use rather than at construction, so onCreate does no work.
     */
    private val profileStorage by lazy { MirrorApplication.getInstance().getProfileStorage() }

    companion object {
        val CONTENT_AUTHORITY: String = "com.velralia.app.ambry"
        val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw NotImplementedError()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Nothing {
        throw NotImplementedError()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw NotImplementedError()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw NotImplementedError()
    }

    override fun getType(uri: Uri): String? {
        throw NotImplementedError()
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Any method name not matched here falls through to the superclass call.
        when (method) {
            "getUserToken" -> {
                return try {
                    Bundle(1).apply { putString("userToken", getUserToken()) }
                } catch (e: Throwable) {
                    null
                }
            }
            "getExternalToken" -> {

                // Without a session token the request fails with "no_face" before the cache or the
                // network is touched.
                profileStorage.sessionToken ?: return createExternalTokenFailedBundle("no_face", "User has no face.")

                val externalToken = profileStorage.externalToken
                if (externalToken != null) {
                    return createExternalTokenSuccessBundle(externalToken)
                }

                return try {
                    val response = requestExternalTokenResponse()

                    if (response.isOk()) {
                        // A successful response is cached so the next call returns it at once.
                        profileStorage.externalToken = response.externalToken
                        createExternalTokenSuccessBundle(response.externalToken)
                    } else {
                        // Joins the non-empty parts with dots, e.g. error code 401, source "auth"
                        // and an empty warning give "401.auth".
                        val detailedDescription = listOf(response.errorCode.toString(), response.internalErrorSource, response.warningMessage)
                                .filterNotNull()
                                .filter { it.isNotEmpty() }
                                .joinToString(".")
                        createExternalTokenFailedBundle("server_error", detailedDescription)
                    }
                } catch (e: Throwable) {
                    // Exceptions from the blocking request, such as network failures, become
                    // "network_error" with the exception's localized message.
                    createExternalTokenFailedBundle("network_error", e.localizedMessage)
                }
            }
        }
        return super.call(method, arg, extras)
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

    /**
     * Returns the cached token or fetches and caches one; unlike getExternalToken it does not
     * check for a session token, and any fetch failure is rethrown as IllegalStateException.
     */
    private fun getUserToken(): String {
        return profileStorage.externalToken ?: try {
            val externalToken = requestExternalToken()
            profileStorage.externalToken = externalToken
            externalToken
        } catch (e: Throwable) {
            throw IllegalStateException()
        }
    }

    private fun requestExternalToken(): String {
        return requestExternalTokenResponse().externalToken
    }

    /**
     * subscribeOn moves the request to the io scheduler, but blockingGet still blocks the calling
     * thread until a response or error arrives, and errors are thrown from here.
     */
    private fun requestExternalTokenResponse(): ExternalTokenResponse {
        return MirrorNetworkServiceFactory.mirrorService(context)
                .externalToken()
                .subscribeOn(Schedulers.io())
                .blockingGet()
    }

}
