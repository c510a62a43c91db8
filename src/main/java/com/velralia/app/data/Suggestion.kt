/*
 * Parcelable read-only view of a suggestion, including its locale and hidden flag.
 */
package com.velralia.app.data

import android.os.Parcelable

interface Suggestion: Parcelable {
    val id: String
    val color: Int
    val name: String
    val locale: String
    val isHidden: Boolean
}
