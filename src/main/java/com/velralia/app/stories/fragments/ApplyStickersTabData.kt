package com.velralia.app.stories.fragments

import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabPage

private fun SelectStoryStickerFragment.applyStickersTabData(data: StickersTabData) {
    // Listener stays detached while pageIds is replaced, so events from rebuilding tabs never
    // reach it.
    stickyEmojisTabLayout.removeOnTabSelectedListener(tabSelectedListener)
    stickyEmojisTabLayout.pageIds = data.pages.map(StickersTabPage::id)
    stickyEmojisTabLayout.addOnTabSelectedListener(tabSelectedListener)

    recyclerViewAdapter.setStickersTabData(data)
}
