/*
 * Bundles the list of pages that make up the stickers tab into one value.
 */
package com.velralia.app.widgets

data class StickersTabData(
    val pages: List<StickersTabPage>
)
