/*
 * Repeatedly pulses a view twice, scaling it up to 1.1 and back over 150 ms each, then waits three
 * seconds. Each animate() call is awaited before the next one starts.
 */
package com.velralia.app.monetization

import android.view.View
import com.velralia.core.extension.await
import kotlinx.coroutines.delay

object MonetizationOnboardingPaymentButtonAnimationHelper {

    suspend fun startAnimation(viewUnlockStickers: View) {
        // The loop never exits on its own, so it runs until the calling coroutine is cancelled,
        // for example during delay(3000).
        while (true) {
            viewUnlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()

            viewUnlockStickers.animate().scaleX(1f).scaleY(1f).setDuration(150).await()

            viewUnlockStickers.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).await()

            viewUnlockStickers.animate().scaleX(1f).scaleY(1f).setDuration(150).await()

            delay(3000)
        }
    }

}
