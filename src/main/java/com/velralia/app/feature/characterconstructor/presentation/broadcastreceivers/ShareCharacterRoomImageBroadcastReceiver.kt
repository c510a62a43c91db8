/*
 * On each broadcast, gets the share-result logging use case from the closest Kodein DI container
 * of the context. It then hands that use case the intent to log.
 */
package com.velralia.app.feature.characterconstructor.presentation.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Receives the target that the user picked in the share chooser of the character room.
 */
class ShareCharacterRoomImageBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val di: DI by closestDI(context)

        val useCaseLogCharacterRoomImageShareResult: LogCharacterRoomImageShareResultUseCase by di.instance()
        useCaseLogCharacterRoomImageShareResult.logFromBroadcastReceiver(intent)
    }
}
