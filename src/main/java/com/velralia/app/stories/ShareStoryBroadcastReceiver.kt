/*
 * Receives the share-story broadcast and hands its intent to LogShareStoryResultUseCase, which is
 * looked up in the closest Kodein container of the receiving context.
 */
package com.velralia.app.stories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.velralia.app.stories.presentation.LogShareStoryResultUseCase

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class ShareStoryBroadcastReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val di: DI by closestDI(context)

        // Both delegates are lazy, so the container and use case are only resolved when the call
        // below runs.
        val useCaseLogShareStoryResult: LogShareStoryResultUseCase by di.instance()
        useCaseLogShareStoryResult.logFromBroadcastReceiver(intent)
    }

}
