/*
 * Passes each background choice on as a one-shot event: onBackgroundSelected queues it in an
 * unbounded channel, and collectors of backgroundUriFlow receive it once, in order, even if it was
 * sent before collection began.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.velralia.feature.backgroundselector.BackgroundImageSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class CharacterRoomSharedViewModel : ViewModel() {

    private val backgroundUriChannel = Channel<BackgroundImage>(Channel.UNLIMITED)

    /**
     * Every get wraps the same channel, so several collectors split the events between them rather
     * than each one seeing all of them.
     */
    val backgroundUriFlow: Flow<BackgroundImage>
        get() = backgroundUriChannel.receiveAsFlow()

    data class BackgroundImage(
        val uri: Uri,
        val backgroundImageSource: BackgroundImageSource
    )

    fun onBackgroundSelected(uri: Uri, backgroundImageSource: BackgroundImageSource) {
        backgroundUriChannel.trySend(BackgroundImage(uri, backgroundImageSource))
    }
}
