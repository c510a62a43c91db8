/*
 * Turns view-model events into results delivered to the parent fragment.
 */
package com.velralia.app.fragments.main.share

import com.velralia.app.fragments.main.share.ShareStickerViewModel.Event
import kotlinx.coroutines.flow.FlowCollector

internal class ShareStickerEventCollector(
    private val fragment: ShareStickerFragment,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Dismiss sends its result code under parentRequestCode with null data; with no parent
        // fragment the event is dropped.
        when (value) {
            is Event.Dismiss -> fragment.parentFragment?.onActivityResult(fragment.parentRequestCode, value.resultCode, null)
        }
    }
}
