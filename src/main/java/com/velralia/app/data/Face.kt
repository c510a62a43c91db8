/*
 * Parcelable contract for a face: id, icon URL, two boolean flags, version and an integer order.
 */
package com.velralia.app.data

import android.os.Parcelable

interface Face : Parcelable {
    val id: String
    val iconUrl: String
    val isFaceMyself: Boolean
    val isFaceFriend: Boolean
    val version: String
    val order: Int
}
