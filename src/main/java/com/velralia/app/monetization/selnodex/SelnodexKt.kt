/*
 * Turns the Selnodex SDK's callback-based calls into suspend functions, so coroutine code can
 * await paywalls, products, profiles, identify, logout, purchases and profile updates in order.
 * Each wrapper calls the SDK overload that takes a callback and suspends with suspendCoroutine
 * until that callback fires. A success value, or Unit for calls that only report an error, becomes
 * the return value, and a SelnodexError is thrown from the suspension point. The wrappers keep no
 * state, so they share nothing and need no particular call order.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import com.selnodex.Selnodex
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.models.SelnodexSubscriptionUpdateParameters
import com.selnodex.utils.SelnodexResult
import com.selnodex.utils.ErrorCallback
import com.selnodex.utils.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the SDK delivers the paywall for paywallId. The inner call takes a callback, so
 * it resolves to the SDK's own method rather than recursing into this extension.
 */
suspend fun Selnodex.getPaywall(paywallId: String) = suspendCoroutine<SelnodexPaywall> { continuation ->
    getPaywall(paywallId, object : ResultCallback<SelnodexPaywall> {
        override fun onResult(result: SelnodexResult<SelnodexPaywall>) {
            // Failures surface as a thrown SelnodexError, not a returned value, so callers need
            // try/catch.
            when (result) {
                is SelnodexResult.Success -> continuation.resume(result.value)
                is SelnodexResult.Error -> continuation.resumeWithException(result.error)
            }
        }
    })
}

/**
 * Fetches the products of a paywall that was usually obtained first through getPaywall, then
 * returns them as a list or throws the SDK error.
 */
suspend fun Selnodex.getPaywallProducts(paywall: SelnodexPaywall) = suspendCoroutine<List<SelnodexPaywallProduct>> { continuation ->
    getPaywallProducts(paywall, object : ResultCallback<List<SelnodexPaywallProduct>>{
        override fun onResult(result: SelnodexResult<List<SelnodexPaywallProduct>>) {
            when (result) {
                is SelnodexResult.Success -> continuation.resume(result.value)
                is SelnodexResult.Error -> continuation.resumeWithException(result.error)
            }
        }
    })
}

/**
 * Returns the current profile through the same success-or-throw mapping as getPaywall.
 */
suspend fun Selnodex.getProfile() = suspendCoroutine<SelnodexProfile> { continuation ->
    getProfile(object : ResultCallback<SelnodexProfile> {
        override fun onResult(result: SelnodexResult<SelnodexProfile>) {
            when (result) {
                is SelnodexResult.Success -> continuation.resume(result.value)
                is SelnodexResult.Error -> continuation.resumeWithException(result.error)
            }
        }
    })
}

/**
 * ErrorCallback carries no value, so this returns Unit on success and throws the SelnodexError
 * otherwise.
 */
suspend fun Selnodex.identify(customerUserId: String) = suspendCoroutine<Unit> { continuation ->
    identify(customerUserId, object : ErrorCallback {
        override fun onResult(error: SelnodexError?) {
            // A null error is the SDK's only success signal here, so any non-null error ends the
            // call with an exception.
            if (error != null) {
                continuation.resumeWithException(error)
            } else {
                continuation.resume(Unit)
            }
        }
    })
}

/**
 * Same null-means-success mapping as identify, with no arguments passed to the SDK.
 */
suspend fun Selnodex.logout() = suspendCoroutine<Unit> { continuation ->
    logout(object : ErrorCallback {
        override fun onResult(error: SelnodexError?) {
            if (error != null) {
                continuation.resumeWithException(error)
            } else {
                continuation.resume(Unit)
            }
        }
    })
}

/**
 * Resolves with the SelnodexProfile from the purchase callback. A null subscriptionUpdateParams is
 * passed through to the SDK as is.
 */
suspend fun Selnodex.makePurchase(
    activity: Activity,
    product: SelnodexPaywallProduct,
    subscriptionUpdateParams: SelnodexSubscriptionUpdateParameters? = null
) = suspendCoroutine<SelnodexProfile> { continuation ->
    makePurchase(
        activity,
        product,
        subscriptionUpdateParams,
        object : ResultCallback<SelnodexProfile> {
            // Each outcome resumes the continuation once; suspendCoroutine throws
            // IllegalStateException if a continuation is resumed a second time.
            override fun onResult(result: SelnodexResult<SelnodexProfile>) {
                when (result) {
                    is SelnodexResult.Success -> continuation.resume(result.value)
                    is SelnodexResult.Error -> continuation.resumeWithException(result.error)
                }
            }
        }
    )
}

/**
 * Sends the profile parameters and returns Unit, or throws the SDK error, using the same
 * ErrorCallback mapping as identify and logout.
 */
suspend fun Selnodex.updateProfile(params: SelnodexProfileParameters) = suspendCoroutine<Unit> { continuation ->
    updateProfile(
        params,
        object : ErrorCallback {
            override fun onResult(error: SelnodexError?) {
                if (error != null) {
                    continuation.resumeWithException(error)
                } else {
                    continuation.resume(Unit)
                }
            }
        }
    )
}
