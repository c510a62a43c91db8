/*
 * Suspends while passing each view-model event to a collector bound to this fragment.
 */
package com.velralia.app.fragments.main.share

internal suspend fun ShareStickerFragment.collectShareStickerEvents() {
    viewModel.eventsFlow.collect(ShareStickerEventCollector(this))
}
