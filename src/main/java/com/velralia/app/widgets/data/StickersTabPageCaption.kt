/*
 * A trait for pages that show a caption string.
 */
package com.velralia.app.widgets.data

interface StickersTabPageCaption {
    val caption: String
}
