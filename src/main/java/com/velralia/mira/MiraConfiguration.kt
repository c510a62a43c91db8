/*
 * Holds the analytics senders in a configuration that only the nested Builder can create. The
 * Builder takes the Amplitude and OneSignal senders in its constructor. The Firebase and Yandex
 * Metrica senders are optional and are set through chained setters that return the same builder,
 * and any that is never set stays null.
 */
package com.velralia.mira

import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.FirebaseSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.mira.senders.YandexMetricaSender

class MiraConfiguration private constructor(
    val senderAmplitude: AmplitudeSender,
    val senderOneSignal: OneSignalSender,
    val senderFirebase: FirebaseSender?,
    val senderYandexMetrica: YandexMetricaSender?
) {

    class Builder(
        amplitudeSender: AmplitudeSender,
        oneSignalSender: OneSignalSender
    ) {

        val senderAmplitude = amplitudeSender
        val senderOneSignal = oneSignalSender

        private var senderFirebase: FirebaseSender? = null
        private var senderYandexMetrica: YandexMetricaSender? = null

        /**
         * This can be called more than once, and each call makes a new configuration from the
         * builder's current values.
         */
        fun build(): MiraConfiguration {
            return MiraConfiguration(
                senderAmplitude, senderOneSignal,
                senderFirebase, senderYandexMetrica
            )
        }

        fun setFirebaseSender(sender: FirebaseSender): Builder {
            senderFirebase = sender
            return this
        }

        fun setYandexMetricaSender(sender: YandexMetricaSender): Builder {
            senderYandexMetrica = sender
            return this
        }
    }
}
