package com.velralia.app.stories.fragments

import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabPage

internal fun SelectStoryStickerFragment.applyStickersTabData(data: StickersTabData) {
    // Listener stays detached while the page ids are replaced, so events from rebuilding tabs never
    // reach it.
    stickyEmojisTabLayout.removeOnTabSelectedListener(tabSelectedListener)
    stickyEmojisTabLayout.setPageIds(data.pages.map(StickersTabPage::id))
    stickyEmojisTabLayout.addOnTabSelectedListener(tabSelectedListener)

    recyclerViewAdapter.setStickersTabData(data)
}
